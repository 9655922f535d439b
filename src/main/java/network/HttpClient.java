/*
 * Each send builds one HTTPS POST with the config's timeout and user agent. It writes the JSON
 * body as UTF-8 and reads the whole reply as UTF-8 text. Results leave only through a
 * ResponseCallback. Transport reports raw text or an IOException. SignatureRequest, when passed as
 * that callback, turns these into an ErrorResponse or a PaymentError for the next callback.
 * Nothing here changes threads, so send must run off Android's main thread.
 */
package network;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

import config.ClientConfig;
import payment.sis.PaymentError;
import response.ErrorResponse;

/**
 * Posts JSON to the payment servers over HTTPS, on the calling thread.
 */
public final class HttpClient {

    final ClientConfig config;
    final Gson gson = new Gson();
    /**
     * Transport is an inner class, so it reads the config of the client that created it.
     */
    public final Transport transport = new Transport();

    private HttpClient(ClientConfig config) {
        this.config = config;
    }

    public static HttpClient create(ClientConfig config) {
        return new HttpClient(config);
    }

    /**
     * onSuccess gets the reply, onError what went wrong.
     */
    public interface ResponseCallback {
        void onError(Object error);

        void onSuccess(Object result);
    }

    /**
     * Sends one POST; the reply body text goes to onSuccess, an IOException (also an HTTP error
     * status) to onError.
     */
    public final class Transport {

        public void send(String url, JSONObject params, ResponseCallback callback) {
            try {
                // url must be https: for other schemes this cast fails, and that exception is not
                // the IOException caught below.
                HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
                try {
                    // Both timeouts use the same millisecond value; the 30000 from
                    // ClientConfig.fromContext allows 30 s to connect and 30 s of waiting on each
                    // read.
                    connection.setConnectTimeout(config.timeoutMillis);
                    connection.setReadTimeout(config.timeoutMillis);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    connection.setRequestProperty("User-Agent", config.userAgent);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(params.toString().getBytes("UTF-8"));
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    // For an error status getInputStream throws an IOException, so that status
                    // reaches onError and its body is never read.
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        // Copies in 4096-byte chunks until read returns -1 at the end of the
                        // stream.
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            body.write(buffer, 0, n);
                        }
                    }
                    // The reply is decoded as UTF-8 whatever charset the server declares.
                    callback.onSuccess(body.toString("UTF-8"));
                } finally {
                    // Disconnect runs on success and on failure alike, after the callback has
                    // returned.
                    connection.disconnect();
                }
            } catch (IOException e) {
                callback.onError(e);
            }
        }
    }

    /**
     * Turns the signing endpoint's reply into an ErrorResponse, and a failed exchange or an
     * unreadable reply into a PaymentError.
     */
    public static final class SignatureRequest implements ResponseCallback {

        private final HttpClient client;
        private final ResponseCallback callback;

        public SignatureRequest(HttpClient client, ResponseCallback callback) {
            this.client = client;
            this.callback = callback;
        }

        @Override
        public void onError(Object error) {
            // The cause is dropped: every transport failure, whether a timeout or an HTTP status,
            // becomes code 5549.
            callback.onError(new PaymentError("5549", "NETWORK_ERROR"));
        }

        @Override
        public void onSuccess(Object result) {
            ErrorResponse response;
            try {
                // The reply is only mapped, not checked, so a code other than 0 still goes to
                // onSuccess and the caller must read code.
                response = client.gson.fromJson((String) result, ErrorResponse.class);
            } catch (JsonParseException e) {
                // Malformed JSON becomes code 5548; the return keeps onSuccess from running as
                // well.
                callback.onError(new PaymentError("5548", "MAPPING_ERROR"));
                return;
            }
            callback.onSuccess(response);
        }
    }
}
