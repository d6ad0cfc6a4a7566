/*
 * Stand-in for the SDK's game server, not rebuilt here: merge_account, register_push and /icon.png
 * on 127.0.0.1, printing each request. By hand: java stubs/SdkServer.java <port>
 */
package stubs;

import static java.net.HttpURLConnection.HTTP_NOT_FOUND;
import static java.net.HttpURLConnection.HTTP_OK;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SdkServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Set<String> usernames = ConcurrentHashMap.newKeySet();
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            String path = exchange.getRequestURI().getPath();
            System.out.println("SdkServer: " + exchange.getRequestMethod() + " " + path + " " + body);
            String username = field(body, "username");
            String url = "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/";
            if (path.equals("/icon.png")) {
                send(exchange, HTTP_OK, Files.readAllBytes(Paths.get("stubs/icon.png")));
            } else if (path.equals("/register_push")) {
                reply(exchange, 1, "Registered push for " + field(body, "package"), "{}");
            } else if (!path.equals("/merge_account")) {
                send(exchange, HTTP_NOT_FOUND, new byte[0]);
            } else if (username == null || field(body, "rawpass") == null) {
                reply(exchange, 0, "Username or password missing", "null");
            } else if (!usernames.add(username)) {
                reply(exchange, 0, "Username " + username + " is already taken", "null");
            } else {
                reply(exchange, 1, "Account upgraded", "{\"username\":\"" + username + "\",\"token\":\""
                        + UUID.randomUUID() + "\",\"profileContentModels\":[{\"title\":\"Welcome\",\"url\":\""
                        + url + "news/1\"},{\"title\":\"New season\",\"url\":\"" + url + "news/2\"}],"
                        + "\"profileOtherGameDatas\":[{\"appicon\":\"" + url + "icon.png\",\"androidurl\":\""
                        + url + "game\"}]}");
            }
        });
        server.start();
        return server;
    }

    private static String field(String body, String name) {
        Matcher matcher = Pattern.compile("(^|&)" + name + "=([^&]+)").matcher(body);
        return matcher.find() ? URLDecoder.decode(matcher.group(2), UTF_8) : null;
    }

    private static void reply(HttpExchange exchange, int status, String message, String data) throws IOException {
        send(exchange, HTTP_OK, ("{\"status\":" + status + ",\"message\":\"" + message + "\",\"data\":" + data + "}")
                .getBytes(UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] reply) throws IOException {
        exchange.sendResponseHeaders(code, reply.length);
        exchange.getResponseBody().write(reply);
        exchange.close();
    }
}
