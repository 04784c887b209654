// Stand-in for the app's content server and sign-in service (not reachable here): a small HTTP
// server on 127.0.0.1 that serves the regions XML, editions lists, pages, files and products from a
// data directory (stubs/data), keeps push registrations and subscriptions in memory, and offers
// sign-in (OIDC) pages that send the browser back to the app with a code the token endpoint accepts.
// Piano entitlement loads (POST /piano/entitlements, form fields) get a new token; GET there lists
// the loads received, one form body per line.
package stubserver;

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
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContentServer {
    private static final Pattern ID = Pattern.compile("[A-Za-z0-9_-]+");
    private static final Pattern PAGES = Pattern.compile("/editions/([A-Za-z0-9_-]+)/pages\\.json");
    private static final Pattern JSON_STRING = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final long EXPIRES_SECONDS = 24 * 60 * 60;

    private final Path dataDir;
    private final HttpServer server;
    private final Set<String> registrations = ConcurrentHashMap.newKeySet();
    private final Map<String, Set<String>> subscriptions = new ConcurrentHashMap<>();
    /** Sign-in codes not exchanged yet: code -> submitted form. */
    private final Map<String, Map<String, String>> codes = new ConcurrentHashMap<>();
    private final List<String> entitlementLoads = new CopyOnWriteArrayList<>();

    private ContentServer(Path dataDir, int port) throws IOException {
        this.dataDir = dataDir.toAbsolutePath().normalize();
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "content-server");
            thread.setDaemon(true);
            return thread;
        }));
    }

    /** Starts on a free port. */
    public static ContentServer start(Path dataDir) throws IOException {
        return start(dataDir, 0);
    }

    public static ContentServer start(Path dataDir, int port) throws IOException {
        ContentServer contentServer = new ContentServer(dataDir, port);
        contentServer.server.start();
        return contentServer;
    }

    /** Base URL without a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Arguments: [data directory (default stubs/data)] [port (default free)]. Prints the base URL. */
    public static void main(String[] args) throws IOException {
        Path dir = Paths.get(args.length > 0 ? args[0] : "stubs/data");
        ContentServer contentServer = start(dir, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(contentServer.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            Matcher pages = PAGES.matcher(path);
            if ("GET".equals(method) && path.equals("/regions.xml")) {
                sendFile(exchange, dataDir.resolve("regions.xml"), "application/xml");
            } else if ("GET".equals(method) && path.equals("/editions")) {
                String region = query.getOrDefault("region", "");
                String page = query.getOrDefault("page", "0");
                if (!ID.matcher(region).matches() || !page.matches("\\d+")) send(exchange, 400, "text/plain", "bad region or page");
                else sendFile(exchange, dataDir.resolve("editions").resolve(region).resolve("page" + page + ".json"), "application/json");
            } else if ("GET".equals(method) && pages.matches()) {
                sendFile(exchange, dataDir.resolve("pages").resolve(pages.group(1) + ".json"), "application/json");
            } else if ("GET".equals(method) && path.startsWith("/files/")) {
                Path file = dataDir.resolve("files").resolve(path.substring("/files/".length())).normalize();
                if (!file.startsWith(dataDir.resolve("files"))) send(exchange, 404, "text/plain", "not found");
                else sendFile(exchange, file, contentType(file));
            } else if ("GET".equals(method) && path.equals("/products.json")) {
                sendFile(exchange, dataDir.resolve("products.json"), "application/json");
            } else if ("GET".equals(method) && path.equals("/piano/template.html")) {
                sendFile(exchange, dataDir.resolve("piano").resolve("template.html"), "text/html; charset=utf-8");
            } else if ("POST".equals(method) && path.equals("/piano/entitlements")) {
                entitlementLoads.add(readBody(exchange));
                send(exchange, 200, "text/plain", UUID.randomUUID().toString());
            } else if ("GET".equals(method) && path.equals("/piano/entitlements")) {
                send(exchange, 200, "text/plain", String.join("\n", entitlementLoads));
            } else if (path.startsWith("/push/")) {
                handlePush(exchange, method, path, query);
            } else if (path.startsWith("/oidc/")) {
                handleOidc(exchange, method, path, query);
            } else {
                send(exchange, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private void handlePush(HttpExchange exchange, String method, String path, Map<String, String> query) throws IOException {
        if ("GET".equals(method) && path.equals("/push/subscriptions")) {
            String token = query.get("token");
            if (token == null || !registrations.contains(token)) {
                send(exchange, 404, "text/plain", "unknown token");
                return;
            }
            List<String> items = new ArrayList<>();
            for (String name : subscriptions.getOrDefault(token, Set.of())) items.add("{\"name\":" + quote(name) + "}");
            send(exchange, 200, "application/json", "[" + String.join(",", items) + "]");
            return;
        }
        Map<String, String> body = parseJson(readBody(exchange));
        String token = body.get("token");
        String name = body.get("name");
        if (path.equals("/push/register")) {
            registrations.add(token);
        } else if (!registrations.contains(token) || name == null) {
            send(exchange, 400, "text/plain", "unknown token or no name");
            return;
        } else {
            Set<String> names = subscriptions.computeIfAbsent(token, t -> ConcurrentHashMap.newKeySet());
            if (path.endsWith("/subscribe")) names.add(name);
            else names.remove(name);
        }
        send(exchange, 200, "application/json", "{}");
    }

    /**
     * /oidc/login and /oidc/register show a form; submitting it (/oidc/authorize) redirects to the
     * page's redirect_uri with a one-time code; POST /oidc/token exchanges the code for the user.
     * /oidc/account and /oidc/account/delete are the account pages.
     */
    private void handleOidc(HttpExchange exchange, String method, String path, Map<String, String> query) throws IOException {
        if ("GET".equals(method) && (path.equals("/oidc/login") || path.equals("/oidc/register"))) {
            String redirect = query.getOrDefault("redirect_uri", "epaper://loginSuccess");
            boolean register = path.endsWith("register");
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + (register ? "Registrieren" : "Anmelden")
                    + "</title></head><body><form id=\"login\" method=\"post\" action=\"/oidc/authorize\">"
                    + "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + escape(redirect) + "\">"
                    + (register ? "<input name=\"firstName\" placeholder=\"Vorname\"><input name=\"lastName\" placeholder=\"Nachname\">" : "")
                    + "<input name=\"email\" type=\"email\" placeholder=\"E-Mail\"><input name=\"password\" type=\"password\">"
                    + "<button type=\"submit\">" + (register ? "Registrieren" : "Anmelden") + "</button></form></body></html>";
            send(exchange, 200, "text/html; charset=utf-8", html);
        } else if (path.equals("/oidc/authorize")) {
            Map<String, String> form = "POST".equals(method) ? parseForm(readBody(exchange)) : query;
            // This stub checks only that the email contains an "@" and never reads the password,
            // so any password gets a code; a real sign-in service would check the credentials
            // before sending the browser back with a code.
            String email = form.getOrDefault("email", "");
            if (!email.contains("@")) {
                send(exchange, 400, "text/plain", "email missing");
                return;
            }
            String code = UUID.randomUUID().toString();
            codes.put(code, form);
            String redirect = form.getOrDefault("redirect_uri", "epaper://loginSuccess");
            exchange.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code);
            exchange.sendResponseHeaders(302, -1);
        } else if ("GET".equals(method) && (path.equals("/oidc/account") || path.equals("/oidc/account/delete"))) {
            String title = path.endsWith("delete") ? "Konto löschen" : "Mein Konto";
            send(exchange, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                    + title + "</title></head><body><h1>" + title + "</h1></body></html>");
        } else if ("POST".equals(method) && path.equals("/oidc/token")) {
            Map<String, String> form = parseForm(readBody(exchange));
            Map<String, String> user = form.get("code") == null ? null : codes.remove(form.get("code"));
            if (user == null) {
                send(exchange, 400, "application/json", "{\"error\":\"invalid_grant\"}");
                return;
            }
            String email = user.get("email");
            String json = "{\"firstName\":" + quote(user.getOrDefault("firstName", ""))
                    + ",\"lastName\":" + quote(user.getOrDefault("lastName", ""))
                    + ",\"email\":" + quote(email)
                    + ",\"c1UserId\":" + quote(UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString())
                    + ",\"token\":" + quote(UUID.randomUUID().toString())
                    + ",\"webSubscriber\":false}";
            send(exchange, 200, "application/json", json);
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    /** JSON files may hold {base} (this server's URL) and {expires} (epoch seconds a day ahead). */
    private void sendFile(HttpExchange exchange, Path file, String contentType) throws IOException {
        if (!Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found");
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        if (contentType.startsWith("application/json") || contentType.startsWith("text/html")) {
            String text = new String(bytes, StandardCharsets.UTF_8)
                    .replace("{base}", url())
                    .replace("{expires}", String.valueOf(System.currentTimeMillis() / 1000 + EXPIRES_SECONDS));
            bytes = text.getBytes(StandardCharsets.UTF_8);
        }
        send(exchange, 200, contentType, bytes);
    }

    private static String contentType(Path file) {
        String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".pdf")) return "application/pdf";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        send(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw == null || raw.isEmpty()) return values;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            values.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    /** Top-level string members of a flat JSON object. */
    private static Map<String, String> parseJson(String json) {
        Map<String, String> values = new HashMap<>();
        Matcher matcher = JSON_STRING.matcher(json);
        while (matcher.find()) {
            values.put(matcher.group(1), matcher.group(2).replace("\\\"", "\"").replace("\\\\", "\\"));
        }
        return values;
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
