/*
 * Cloud stand-in: one small server on 127.0.0.1 for the two web services the app calls, printing
 * each request it serves. Needs nothing outside the JDK:
 *   java stubs/cloud/CloudStandIn.java PORT [DATA_DIR]      (DATA_DIR defaults to stubs/cloud)
 *
 * Sportmaniacs (RestInterface): a plain sign-in stand-in that checks accounts.txt ("email
 * password userId" a line), and each user's races from races/<userId>.json (a JSON array).
 * TsCloud (RestTsCloudInterface): the licence server's calls always refuse; status, raceconfig
 * and tagread answer 401 without a token; tagread keeps the reads it gets and answers how many it
 * got, the runs of pointers it got, and how many it has kept in all.
 */
package cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CloudStandIn {

    private static final Pattern POINTER = Pattern.compile("\"Pointer\"\\s*:\\s*(-?\\d+)");

    private final Path dataDir;
    private final List<String> keptReads = new ArrayList<>();

    private CloudStandIn(Path dataDir) {
        this.dataDir = dataDir;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path dataDir = Paths.get(args.length > 1 ? args[1] : "stubs/cloud");
        start(port, dataDir);
        System.out.println("Cloud stand-in on http://127.0.0.1:" + port + "/ with data from " + dataDir);
    }

    /**
     * Starts the server on 127.0.0.1 (port 0 takes a free one); stop it with server.stop(0).
     */
    public static HttpServer start(int port, Path dataDir) throws IOException {
        final CloudStandIn standIn = new CloudStandIn(dataDir);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                standIn.serve(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        String body = readBody(exchange.getRequestBody());
        boolean hasToken = query.get("token") != null && !query.get("token").isEmpty();

        if (method.equals("POST") && path.equals("/webservices/mws/login")) {
            Map<String, String> form = parseForm(body);
            String userId = findAccount(form.get("email"), form.get("password"));
            reply(exchange, 200, userId != null
                    ? "{\"status\":\"ok\",\"enterprise\":\"" + userId + "\"}"
                    : "{\"status\":\"error\"}");
        } else if (method.equals("GET") && path.startsWith("/webservices/mws/races/")) {
            Path races = dataDir.resolve("races").resolve(path.substring("/webservices/mws/races/".length()) + ".json");
            boolean known = races.normalize().startsWith(dataDir.resolve("races").normalize()) && Files.isRegularFile(races);
            reply(exchange, 200, "{\"data\":" + (known ? new String(Files.readAllBytes(races), StandardCharsets.UTF_8) : "[]") + "}");
        } else if (path.equals("/api/v1/tsportableaccess") || path.equals("/api/v1/tsportablelicenseactivator")) {
            reply(exchange, 403, "{\"Message\":\"Licence refused\"}");
        } else if (method.equals("PUT") && (path.equals("/api/v1/status") || path.equals("/api/v1/raceconfig"))) {
            reply(exchange, hasToken ? 200 : 401, "{}");
        } else if (method.equals("POST") && path.equals("/api/v1/tagread")) {
            if (hasToken) {
                reply(exchange, 200, keepReads(body));
            } else {
                reply(exchange, 401, "{}");
            }
        } else {
            reply(exchange, 404, "{}");
        }
    }

    private String findAccount(String email, String password) throws IOException {
        for (String line : Files.readAllLines(dataDir.resolve("accounts.txt"), StandardCharsets.UTF_8)) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length == 3 && fields[0].equals(email) && fields[1].equals(password)) {
                return fields[2];
            }
        }
        return null;
    }

    /**
     * Keeps each read of the batch and answers with the runs of consecutive pointers received.
     */
    private synchronized String keepReads(String body) {
        TreeSet<Integer> pointers = new TreeSet<>();
        int current = 0;
        Matcher matcher = POINTER.matcher(body);
        while (matcher.find()) {
            pointers.add(Integer.parseInt(matcher.group(1)));
            keptReads.add(matcher.group());
            current++;
        }
        StringBuilder runs = new StringBuilder();
        Integer start = null;
        Integer end = null;
        for (int pointer : pointers) {
            if (end != null && pointer == end + 1) {
                end = pointer;
                continue;
            }
            appendRun(runs, start, end);
            start = pointer;
            end = pointer;
        }
        appendRun(runs, start, end);
        return "{\"CurrentProcessed\":" + current + ",\"PointerProcessed\":[" + runs
                + "],\"TotalProcessed\":" + keptReads.size() + "}";
    }

    private void appendRun(StringBuilder runs, Integer start, Integer end) {
        if (start == null) {
            return;
        }
        if (runs.length() > 0) {
            runs.append(',');
        }
        runs.append("{\"Start\":").append(start).append(",\"End\":").append(end).append('}');
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return values;
        }
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + code);
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
