/*
 * Serves a local HTTPS signing endpoint for tests: each POST to the path has its body recorded.
 * The reply is code 9999 with a message naming the order, or, after setPaid(true), code "0" with
 * the parameters and their HMAC-SHA256 signature; other methods or paths get 404, and unreadable
 * bodies get 400. The server starts once per JVM through SharedServer. setPaid and getLastRequest
 * reach the state of the copy that started it through the registered Control proxy, so every
 * sandbox shares one server.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the payment library's signing server (sis-i.lorlavan.es, a billing service):
 * https on 127.0.0.1:25443, POST /sis/virtualControllerV2/generaFirmaPagoVirtual. It answers
 * unpaid (code 9999 and a message naming the order) unless a test calls setPaid(true); then code
 * "0" with the merchant parameters (Base64 JSON) and their HMAC-SHA256 signature. One server per
 * JVM: a control MBean lets every Robolectric sandbox reach the one that started it.
 */
public class PaymentServiceStub {

    /** State reachable through the platform MBean server, whichever class loader calls. */
    public interface Control {
        void setPaid(boolean paid);

        String getLastRequest();
    }

    private static final String TYPE = "PaymentServiceStub";
    private static final String PATH = "/sis/virtualControllerV2/generaFirmaPagoVirtual";
    private static final byte[] SIGNING_KEY = "payment-stub-key".getBytes(StandardCharsets.UTF_8);
    private static final Gson GSON = new Gson();
    private static volatile boolean paid;
    private static volatile String lastRequest;

    public static void start() {
        SharedServer.startOnce(TYPE, Control.class, () -> {
            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 25443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            server.createContext(PATH, PaymentServiceStub::handle);
            SharedServer.serve(server, "payment-stub");
            return new Control() {
                public void setPaid(boolean value) {
                    paid = value;
                }

                public String getLastRequest() {
                    return lastRequest;
                }
            };
        });
    }

    /** Starts the server if needed; true makes it answer paid. */
    public static void setPaid(boolean value) {
        start();
        SharedServer.control(TYPE, Control.class).setPaid(value);
    }

    /** The last request body received, or null. */
    public static String getLastRequest() {
        start();
        return SharedServer.control(TYPE, Control.class).getLastRequest();
    }

    static SSLContext sslContext() throws Exception {
        char[] password = "stubpass".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubs.tls.p12", "stubs/tls/server.p12"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod()) || !PATH.equals(exchange.getRequestURI().getPath())) {
                send(exchange, 404, "{}");
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            lastRequest = body;
            JsonObject request = GSON.fromJson(body, JsonObject.class);
            // the encoded "parametros" form, or the SignedRequest with its paymentParams object
            String parameters = request.has("parametros") ? request.get("parametros").getAsString()
                    : Base64.getEncoder().encodeToString(GSON.toJson(request.getAsJsonObject("paymentParams"))
                            .getBytes(StandardCharsets.UTF_8));
            JsonObject reply = new JsonObject();
            if (paid) {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(SIGNING_KEY, "HmacSHA256"));
                reply.addProperty("code", "0");
                reply.addProperty("signatureVersion", "HMAC_SHA256_V1");
                reply.addProperty("merchantParameters", parameters);
                reply.addProperty("signature", Base64.getEncoder().encodeToString(
                        mac.doFinal(parameters.getBytes(StandardCharsets.UTF_8))));
            } else {
                reply.addProperty("code", "9999");
                reply.addProperty("message", "Pedido " + order(parameters) + " no pagado");
            }
            send(exchange, 200, GSON.toJson(reply));
        } catch (Exception e) {
            send(exchange, 400, "{}");
        }
    }

    private static String order(String parameters) {
        JsonObject values = GSON.fromJson(new String(Base64.getDecoder().decode(parameters),
                StandardCharsets.UTF_8), JsonObject.class);
        JsonElement order = values.has("Ds_Merchant_Order") ? values.get("Ds_Merchant_Order") : values.get("order");
        return order == null ? "sin número" : order.getAsString();
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
