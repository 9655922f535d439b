package json;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializes objects of one class to JSONObject through their fields; null fields are left out.
 */
public class JsonMapper<T> {

    private final Class<T> type;

    public JsonMapper(Class<T> type) {
        this.type = type;
    }

    public JSONObject serialize(T value) throws JSONException {
        return new JSONObject(new Gson().toJson(value, type));
    }
}
