/*
 * Stand-in for the laboratory records server, which can't be had here. It serves the app's form
 * POSTs under /dzc/ (login, create-record, create-record/{id}, findcaserecords), keeps the records
 * in memory and takes its accounts from stubs/accounts.properties.
 * Run: java stubs/RecordsServer.java PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.UUID;

public class RecordsServer {

    static final Properties accounts = new Properties();
    /** The tokens that login issued, with the user id each was issued to. */
    static final Map<String, String> tokens = new HashMap<>();
    static final List<Map<String, String>> records = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        try (FileReader reader = new FileReader("stubs/accounts.properties")) {
            accounts.load(reader);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/dzc/", RecordsServer::handle);
        server.start();
        System.out.println("Records server on http://127.0.0.1:" + args[0] + "/dzc/");
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath().substring("/dzc/".length());
        String answer;
        if (path.equals("login")) {
            answer = login(form.get("userid"), form.get("password"));
        } else if (form.get("userid") == null || !form.get("userid").equals(tokens.get(form.get("token")))) {
            answer = path.equals("findcaserecords") ? "{\"totalRows\":0,\"rows\":[],\"message\":\"Please sign in again\"}"
                    : "{\"record_id\":null,\"message\":\"Please sign in again\"}";
        } else if (path.equals("findcaserecords")) {
            answer = find(form.get("filter"));
        } else if (path.startsWith("create-record")) {
            answer = save(path.startsWith("create-record/") ? path.substring("create-record/".length()) : null, form);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    static String login(String userid, String password) {
        if (userid == null || password == null || !password.equals(accounts.getProperty(userid))) {
            return "{\"userid\":null,\"token\":null,\"message\":\"Wrong user id or password\"}";
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, userid);
        return "{\"userid\":" + quote(userid) + ",\"token\":" + quote(token) + ",\"message\":\"Welcome\"}";
    }

    static String save(String id, Map<String, String> form) {
        Map<String, String> fields = new LinkedHashMap<>(form);
        fields.remove("id");
        fields.remove("userid");
        fields.remove("token");
        if (id == null) {
            id = "rec" + (records.size() + 1);
            fields.put("_id", id);
            records.add(fields);
            return "{\"record_id\":" + quote(id) + ",\"message\":\"Record created\"}";
        }
        for (Map<String, String> record : records) {
            if (record.get("_id").equals(id)) {
                record.keySet().retainAll(List.of("_id"));
                record.putAll(fields);
                return "{\"record_id\":" + quote(id) + ",\"message\":\"Record updated\"}";
            }
        }
        return "{\"record_id\":null,\"message\":\"No record " + id + "\"}";
    }

    static String find(String filter) {
        List<String> rows = new ArrayList<>();
        for (Map<String, String> record : records) {
            if (Objects.equals(record.get("caseid"), filter)) {
                List<String> members = new ArrayList<>();
                // The codes the app sends as whole numbers (spinner positions, check boxes) are
                // answered as numbers; text with a leading zero, such as a phone number, stays text.
                record.forEach((key, value) -> members.add(quote(key) + ":"
                        + (value.matches("0|[1-9][0-9]{0,8}") ? value : quote(value))));
                rows.add("{" + String.join(",", members) + "}");
            }
        }
        return "{\"totalRows\":" + rows.size() + ",\"rows\":[" + String.join(",", rows) + "]}";
    }

    static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < ' ') {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }
}
