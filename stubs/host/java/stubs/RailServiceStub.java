/*
 * Answers rail requests from one JSON document read from data.json, with the same handler behind
 * the http and https listeners. Icons and the how-it-works page go out as files; answer builds
 * JSON for stations, typologies, other apps, ticket lookups and assistance requests, and unknown
 * paths give 404. Tickets match on number, departure day from the first ten characters of fecha,
 * origin and destination; absent parameters read as "", so a missing ticket field gives error E000
 * instead of an exception. An accepted request writes name, typology and state "3" into the loaded
 * ticket until reset reloads the file, under the same class lock as answer.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the rail web service (wsm.rail.example): stations, tickets, assistance typologies,
 * assistance requests, the how-it-works page and the other-apps list, served over http on
 * 127.0.0.1:80 and https on 127.0.0.1:443 (ApiManager's client) from stubs/rail/data.json
 * (directory: system property stubs.rail.dir), state in memory.
 * One server per JVM: a control MBean lets every Robolectric sandbox reach the one that started it.
 */
public class RailServiceStub {

    /** Operations reachable through the platform MBean server, whichever class loader calls. */
    public interface Control {
        void reset();

        void stop();
    }

    private static final String HOST = "http://wsm.rail.example";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String TYPE = "RailServiceStub";
    private static HttpServer server;
    private static HttpsServer secureServer;
    private static JsonObject data;

    /** Starts the server once per JVM (daemon threads) with the data file loaded; later calls do nothing. */
    public static void start() {
        SharedServer.startOnce(TYPE, Control.class, () -> {
            load();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
            server.createContext("/", RailServiceStub::handle);
            SharedServer.serve(server, "rail-stub");
            secureServer = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
            secureServer.setHttpsConfigurator(new HttpsConfigurator(PaymentServiceStub.sslContext()));
            secureServer.createContext("/", RailServiceStub::handle);
            SharedServer.serve(secureServer, "rail-stub");
            return new Control() {
                public void reset() {
                    load();
                }

                public void stop() {
                    server.stop(0);
                    secureServer.stop(0);
                    SharedServer.unregister(TYPE);
                }
            };
        });
    }

    /** Starts the server if needed and reloads the data file, dropping recorded requests. */
    public static void reset() {
        start();
        SharedServer.control(TYPE, Control.class).reset();
    }

    /** Stops the running server, whichever sandbox started it; start() may follow. */
    public static void stop() {
        if (SharedServer.running(TYPE)) {
            SharedServer.control(TYPE, Control.class).stop();
        }
    }

    private static Path dir() {
        return Paths.get(System.getProperty("stubs.rail.dir", "stubs/rail"));
    }

    private static synchronized void load() {
        try (Reader reader = Files.newBufferedReader(dir().resolve("data.json"), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(reader, JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (path.matches("/icons/[\\w-]+\\.png")
                    && Files.isRegularFile(dir().resolve(path.substring(1)))) {
                send(exchange, 200, "image/png", Files.readAllBytes(dir().resolve(path.substring(1))));
            } else if (path.equals("/comofunciona")) {
                send(exchange, 200, "text/html; charset=utf-8", Files.readAllBytes(dir().resolve("comofunciona.html")));
            } else {
                JsonElement answer = answer(path, query);
                if (answer == null) {
                    send(exchange, 404, "text/plain; charset=utf-8", ("no such page: " + path).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static synchronized JsonElement answer(String path, Map<String, String> q) {
        switch (path) {
            case "/estaciones":
                JsonObject stations = new JsonObject();
                stations.add("lastUp", data.get("lastUp"));
                stations.add("stO", data.get("stations"));
                return stations;
            case "/tipologias":
                JsonObject typologies = new JsonObject();
                typologies.add("typology", data.get("typologies"));
                return typologies;
            case "/otherapps":
                JsonArray apps = new JsonArray();
                for (JsonElement element : data.getAsJsonArray("otherApps")) {
                    JsonObject app = element.getAsJsonObject().deepCopy();
                    app.addProperty("iconUrl", HOST + "/icons/" + app.remove("icon").getAsString());
                    apps.add(app);
                }
                return apps;
            case "/billete":
                JsonObject ticket = findTicket(q);
                return ticket == null ? notFound(q) : describe(ticket);
            case "/altasolicitud":
                return request(q);
            default:
                return null;
        }
    }

    private static JsonObject request(Map<String, String> q) {
        JsonObject ticket = findTicket(q);
        JsonObject typology = find(data.getAsJsonArray("typologies"), "typologyId", q.get("tipologia"));
        if (ticket == null) {
            return notFound(q);
        } else if (typology == null) {
            return error("E002", "El tipo de asistencia '" + q.get("tipologia") + "' no existe");
        } else if (q.get("nombre").trim().isEmpty()) {
            return error("E003", "Falta el nombre de la persona que viaja");
        } else if (q.get("telefono").trim().isEmpty()) {
            return error("E004", "Falta el teléfono de contacto");
        }
        ticket.addProperty("nameUser", q.get("nombre").trim());
        ticket.addProperty("typologyId", q.get("tipologia"));
        ticket.addProperty("stateCode", "3");
        JsonObject ok = new JsonObject();
        ok.addProperty("infoCode", "OK");
        ok.addProperty("infoDescription", "Asistencia (" + typology.get("typologyDescription").getAsString()
                + ") registrada para " + q.get("nombre").trim() + ", billete " + q.get("numero"));
        return ok;
    }

    private static JsonObject describe(JsonObject ticket) {
        JsonObject out = new JsonObject();
        for (String key : new String[] {"ticketNumber", "coachNumber", "seatNumber", "departureDateTime", "arrivalDateTime"}) {
            out.add(key, ticket.get(key));
        }
        for (String end : new String[] {"departure", "arrival"}) {
            String code = ticket.get(end + "StationCode").getAsString();
            JsonObject station = find(data.getAsJsonArray("stations"), "stC", code);
            out.addProperty(end + "StationCode", code);
            out.addProperty(end + "StationDescription", station == null ? code : station.get("stD").getAsString());
        }
        String state = ticket.get("stateCode").getAsString();
        out.addProperty("stateCode", state);
        out.add("stateDescription", data.getAsJsonObject("states").get(state));
        out.add("isFinished", ticket.get("isFinished"));
        if (ticket.has("nameUser")) {
            out.add("nameUser", ticket.get("nameUser"));
            out.add("typology", find(data.getAsJsonArray("typologies"), "typologyId", ticket.get("typologyId").getAsString()));
        }
        return out;
    }

    private static JsonObject findTicket(Map<String, String> q) {
        String day = q.get("fecha").length() < 10 ? q.get("fecha") : q.get("fecha").substring(0, 10);
        for (JsonElement element : data.getAsJsonArray("tickets")) {
            JsonObject ticket = element.getAsJsonObject();
            if (ticket.get("ticketNumber").getAsString().equals(q.get("numero"))
                    && ticket.get("departureDateTime").getAsString().startsWith(day + " ")
                    && ticket.get("departureStationCode").getAsString().equals(q.get("origen"))
                    && ticket.get("arrivalStationCode").getAsString().equals(q.get("destino"))) {
                return ticket;
            }
        }
        return null;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject notFound(Map<String, String> q) {
        List<String> missing = new ArrayList<>();
        for (String key : new String[] {"numero", "fecha", "origen", "destino"}) {
            if (q.get(key).trim().isEmpty()) {
                missing.add(key);
            }
        }
        if (!missing.isEmpty()) {
            return error("E000", "Faltan datos del billete: " + String.join(", ", missing));
        }
        return error("E001", "No hay ningún billete " + q.get("numero") + " del día " + q.get("fecha")
                + " entre " + q.get("origen") + " y " + q.get("destino"));
    }

    private static JsonObject error(String code, String description) {
        JsonObject error = new JsonObject();
        error.addProperty("errorCode", code);
        error.addProperty("errorDescription", description);
        return error;
    }

    /** Query parameters, decoded; absent ones read as "". */
    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<String, String>() {
            @Override
            public String get(Object key) {
                return getOrDefault(key, "");
            }
        };
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
