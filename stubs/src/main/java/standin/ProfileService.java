/*
 * Fills two maps from the table, one keyed by lower-case name and one by dashless lower-case UUID,
 * then answers each loopback request by the host carried as its first path segment: the session
 * server and the minetools profile path look up by id, and every other path looks up by name. The
 * https handler is installed only once because the JVM accepts a single URL stream handler
 * factory.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in of the profile services that the plug-in's fetchers call (the Mojang API, its session
 * server and the minetools API), which can't be reached here. An HTTP server on this machine
 * answers their paths from a table of profiles, and an https handler installed into the JVM points
 * those three hosts at it. Every other https host is refused: this machine has no network.
 *
 * The table is a text file, one profile a line: NAME UUID TEXTURES_VALUE TEXTURES_SIGNATURE.
 */
public final class ProfileService {

    private static final Set<String> HOSTS = Set.of("api.mojang.com", "sessionserver.mojang.com", "api.minetools.eu");
    private static final Map<String, String[]> BY_NAME = new ConcurrentHashMap<>();
    private static final Map<String, String[]> BY_ID = new ConcurrentHashMap<>();
    private static HttpServer server;

    private ProfileService() {
    }

    /**
     * Answers from this table from now on (none: an empty table); starts the server and installs
     * the https handler on the first call.
     */
    public static synchronized void install(Path table) throws IOException {
        BY_NAME.clear();
        BY_ID.clear();
        if (table != null) {
            for (String line : Files.readAllLines(table, StandardCharsets.UTF_8)) {
                String[] cells = line.trim().split("\\s+");
                if (cells.length < 4 || cells[0].startsWith("#")) {
                    continue;
                }
                String id = cells[1].replace("-", "").toLowerCase(Locale.ROOT);
                String[] profile = {cells[0], id, cells[2], cells[3]};
                BY_NAME.put(cells[0].toLowerCase(Locale.ROOT), profile);
                BY_ID.put(id, profile);
            }
        }
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", ProfileService::answer);
            server.start();
            int port = server.getAddress().getPort();
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    if (!HOSTS.contains(url.getHost())) {
                        throw new IOException("stand-in: no network to " + url.getHost());
                    }
                    return new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), port,
                            "/" + url.getHost() + url.getFile()).openConnection();
                }
            });
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        // path: "", host, then the service's own path
        String host = path[1];
        String key = path[path.length - 1];
        String[] profile = host.equals("sessionserver.mojang.com") || (host.equals("api.minetools.eu") && path[2].equals("profile"))
                ? BY_ID.get(key.replace("-", "").toLowerCase(Locale.ROOT))
                : BY_NAME.get(key.toLowerCase(Locale.ROOT));
        JsonObject body = new JsonObject();
        int status = 200;
        if (host.equals("api.mojang.com")) {
            if (profile == null) {
                status = 404;
                body.addProperty("path", exchange.getRequestURI().getPath().substring(host.length() + 1));
                body.addProperty("errorMessage", "Couldn't find any profile with name " + key);
            } else {
                body.addProperty("id", profile[1]);
                body.addProperty("name", profile[0]);
            }
        } else if (host.equals("sessionserver.mojang.com")) {
            if (profile == null) {
                status = 204;
            } else {
                // Every profile is sent with its signature, whereas the Mojang session server
                // sends the signature only when asked with unsigned=false.
                body = profileJson(profile);
            }
        } else if (path[2].equals("uuid")) {
            body.add("id", profile == null ? JsonNull.INSTANCE : new JsonPrimitive(profile[1]));
            body.add("name", profile == null ? JsonNull.INSTANCE : new JsonPrimitive(profile[0]));
            body.addProperty("status", profile == null ? "ERR" : "OK");
        } else {
            body.add("raw", profile == null ? JsonNull.INSTANCE : profileJson(profile));
            body.addProperty("status", profile == null ? "ERR" : "OK");
        }
        byte[] bytes = status == 204 ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().put("Content-Type", List.of("application/json"));
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject profileJson(String[] profile) {
        JsonObject textures = new JsonObject();
        textures.addProperty("name", "textures");
        textures.addProperty("value", profile[2]);
        textures.addProperty("signature", profile[3]);
        JsonArray properties = new JsonArray();
        properties.add(textures);
        JsonObject json = new JsonObject();
        json.addProperty("id", profile[1]);
        json.addProperty("name", profile[0]);
        json.add("properties", properties);
        json.add("profileActions", new JsonArray());
        return json;
    }
}
