package json;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts payment parameter maps to and from their JSON and encoded forms.
 */
public final class PaymentCodec {

    private PaymentCodec() {
    }

    /**
     * Reads a flat JSON object; numbers and booleans become their text.
     */
    public static Map<String, String> jsonToMap(String json) {
        return new Gson().fromJson(json, new TypeToken<Map<String, String>>() { }.getType());
    }

    /**
     * The "parametros" value sent for signing: Base64 of the parameters as UTF-8 JSON. Declares
     * NoSuchAlgorithmException for the signing callers, which catch both.
     */
    public static String encode(Map<String, String> parameters)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] json = new JSONObject(parameters).toString().getBytes("UTF-8");
        return Base64.encodeToString(json, Base64.NO_WRAP);
    }

    /**
     * Null values are left out.
     */
    public static JSONObject toJsonObject(Map<String, String> values) throws JSONException {
        JSONObject object = new JSONObject();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            object.put(entry.getKey(), entry.getValue());
        }
        return object;
    }
}
