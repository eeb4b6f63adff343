/*
 * Stand-in for the app's own backend server, which is not part of this repository. It answers the
 * calls the app makes below AppConstants.SERVER_URL: signature, app feed, channel feeds, article
 * pages with their offline-copy json, css, js and placeholder PNG images, users (email and Facebook
 * sign-up, sign-in, password reset), saved articles, and push-device registration.
 * Content comes from the data file stubs/backend/feed.json ("appFeed", "articles" per channel,
 * "savedLayout"); the text {base} in it stands for this server's own base URL. Users, tokens,
 * saved lists, devices and signatures live in memory only.
 * Run: java com.torritra.backend.BackendServer [port, default 18080] [feed file, default stubs/backend/feed.json]
 */
package com.torritra.backend;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    private static final Pattern CHANNEL_ARTICLES = Pattern.compile("/channels/([^/]+)/articles");
    private static final Pattern PAGE = Pattern.compile("/pages/([^/]+)\\.(html|json)");
    private static final Pattern IMAGE = Pattern.compile("/images/([^/]+)\\.png");
    private static final Pattern VIDEO = Pattern.compile("/videos/([A-Za-z0-9_-]+\\.mp4)");
    private static final Pattern SAVE_ARTICLE = Pattern.compile("/articles/([^/]+)/save");
    private static final Pattern ARTICLE = Pattern.compile("/articles/([^/]+)");

    private static final String CSS = "body{font-family:sans-serif;margin:0;padding:16px;color:#222;line-height:1.5}\n"
            + "h1{font-size:1.4em;margin:0 0 12px}\nimg{display:block;width:100%;height:auto;margin:0 0 12px}\n";
    private static final String JS = "document.addEventListener('DOMContentLoaded', function () {\n"
            + "  document.body.className += ' ready';\n});\n";

    private static class User {
        long id;
        String email;
        String password;
        String displayName;
        String authToken;
        final Set<String> saved = new LinkedHashSet<>();
    }

    private final ObjectMapper mapper = new ObjectMapper();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final String base;
    private final File videoDir;
    private final String appFeedJson;
    private final Map<String, List<JsonNode>> channelArticles = new HashMap<>();
    private final Map<String, JsonNode> articles = new HashMap<>();
    private final JsonNode savedLayout;
    private final Set<String> signatures = new HashSet<>();
    private final Map<String, User> usersByEmail = new HashMap<>();
    private final Map<Long, User> usersById = new HashMap<>();
    private final Map<String, String> devices = new HashMap<>();
    private long nextUserId = 1;

    private BackendServer(int port, String feedFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        File file = new File(feedFile);
        videoDir = new File(file.getAbsoluteFile().getParentFile(), "videos");
        JsonNode data = mapper.readTree(file);
        appFeedJson = mapper.writeValueAsString(data.get("appFeed")).replace("{base}", base);
        Iterator<Map.Entry<String, JsonNode>> channels = data.get("articles").fields();
        while (channels.hasNext()) {
            Map.Entry<String, JsonNode> channel = channels.next();
            List<JsonNode> list = new ArrayList<>();
            for (JsonNode article : channel.getValue()) {
                list.add(article);
                articles.put(article.get("identifier").asText(), article);
            }
            channelArticles.put(channel.getKey(), list);
        }
        savedLayout = data.get("savedLayout");
        server.createContext("/", this::handle);
    }

    public static BackendServer start(int port, String feedFile) throws IOException {
        BackendServer backend = new BackendServer(port, feedFile);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        String feedFile = args.length > 1 ? args[1] : "stubs/backend/feed.json";
        BackendServer backend = start(port, feedFile);
        System.out.println("BackendServer listening on " + backend.base);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            boolean get = method.equals("GET");
            boolean post = method.equals("POST");
            Matcher m;
            if (get && path.equals("/signature")) {
                String signature = randomToken();
                signatures.add(signature);
                sendJson(exchange, 200, success().put("signature", signature));
            } else if (get && path.equals("/app_feed")) {
                if (checkSignature(exchange, query)) {
                    send(exchange, 200, "application/json", appFeedJson.getBytes(StandardCharsets.UTF_8));
                }
            } else if (get && (m = CHANNEL_ARTICLES.matcher(path)).matches()) {
                if (checkSignature(exchange, query)) {
                    channelFeed(exchange, m.group(1));
                }
            } else if (get && (m = PAGE.matcher(path)).matches() && articles.containsKey(m.group(1))) {
                page(exchange, m.group(1), m.group(2));
            } else if (get && path.equals("/pages/article.css")) {
                send(exchange, 200, "text/css; charset=utf-8", CSS.getBytes(StandardCharsets.UTF_8));
            } else if (get && path.equals("/pages/article.js")) {
                send(exchange, 200, "application/javascript; charset=utf-8", JS.getBytes(StandardCharsets.UTF_8));
            } else if (get && (m = IMAGE.matcher(path)).matches()) {
                send(exchange, 200, "image/png", placeholderPng(m.group(1)));
            } else if (get && (m = VIDEO.matcher(path)).matches() && new File(videoDir, m.group(1)).isFile()) {
                send(exchange, 200, "video/mp4", Files.readAllBytes(new File(videoDir, m.group(1)).toPath()));
            } else if (post && path.equals("/app_users")) {
                sendJson(exchange, 200, signUp(readBody(exchange).path("app_user")));
            } else if (post && path.equals("/app_users/sign_in")) {
                sendJson(exchange, 200, signIn(readBody(exchange).path("app_user")));
            } else if (post && path.equals("/app_users/password")) {
                sendJson(exchange, 200, forgotPassword(readBody(exchange).path("app_user")));
            } else if (post && (m = SAVE_ARTICLE.matcher(path)).matches()) {
                JsonNode body = readBody(exchange);
                sendJson(exchange, 200, saveArticle(m.group(1), body.path("user_id").asText(), body.path("auth_token").asText()));
            } else if (method.equals("DELETE") && (m = ARTICLE.matcher(path)).matches()) {
                sendJson(exchange, 200, deleteArticle(m.group(1), query.get("user_id"), query.get("auth_token")));
            } else if (get && path.equals("/articles")) {
                sendJson(exchange, 200, savedArticles(query.get("user_id"), query.get("auth_token")));
            } else if (post && path.equals("/core_google_devices")) {
                sendJson(exchange, 200, registerDevice(readBody(exchange)));
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (JsonProcessingException e) {
            sendJson(exchange, 200, error("Invalid request body"));
        } finally {
            exchange.close();
        }
    }

    private boolean checkSignature(HttpExchange exchange, Map<String, String> query) throws IOException {
        String signature = query.get("signature");
        if (signature != null && signatures.contains(signature)) {
            return true;
        }
        sendJson(exchange, 403, error("Invalid signature"));
        return false;
    }

    private void channelFeed(HttpExchange exchange, String channelId) throws IOException {
        List<JsonNode> list = channelArticles.get(channelId);
        if (list == null) {
            send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ObjectNode response = mapper.createObjectNode();
        ArrayNode array = response.putArray("articles");
        for (JsonNode article : list) {
            String id = article.get("identifier").asText();
            String type = article.get("type").asText();
            ObjectNode item = array.addObject();
            item.put("identifier", id);
            item.put("title", article.get("title").asText());
            item.put("type", type);
            item.put("url", articleUrl(id, type));
            item.put("html", pageUrl(id));
            item.put("saveStatus", false);
            ObjectNode cover = item.putObject("cover");
            cover.put("url", imageUrl(id));
            cover.put("width", article.get("width").asInt());
            cover.put("height", article.get("height").asInt());
        }
        sendJson(exchange, 200, response);
    }

    private void page(HttpExchange exchange, String id, String extension) throws IOException {
        JsonNode article = articles.get(id);
        String title = escape(article.get("title").asText());
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + title + "</title>"
                // relative to the page, so a saved copy uses the files saved beside it
                + "<link rel=\"stylesheet\" href=\"article.css\">"
                + "<script src=\"article.js\"></script></head>\n"
                + "<body><article><h1>" + title + "</h1>"
                + "<img src=\"" + imageUrl(id) + "\" alt=\"\">"
                + "<p>" + escape(article.path("content").asText()) + "</p></article></body></html>\n";
        if (extension.equals("html")) {
            send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        ObjectNode response = success().put("html", html);
        response.putArray("resources").add(base + "/pages/article.css").add(base + "/pages/article.js");
        response.putArray("images").add(imageUrl(id));
        sendJson(exchange, 200, response);
    }

    private ObjectNode signUp(JsonNode appUser) {
        String email = appUser.path("email").asText("").trim();
        if (email.isEmpty()) {
            return error("Email is required");
        }
        User user = usersByEmail.get(email.toLowerCase());
        if (appUser.has("fb_oauth_token")) {
            if (user == null) {
                user = createUser(email, null, appUser.path("display_name").asText(""));
            }
            return loginResponse(user);
        }
        if (user != null) {
            return error("This email is already registered");
        }
        String password = appUser.path("password").asText("");
        if (password.isEmpty()) {
            return error("Password is required");
        }
        return loginResponse(createUser(email, password, ""));
    }

    private ObjectNode signIn(JsonNode appUser) {
        User user = usersByEmail.get(appUser.path("email").asText("").trim().toLowerCase());
        String password = appUser.path("password").asText("");
        if (user == null || user.password == null || !user.password.equals(password)) {
            return error("Invalid email or password");
        }
        return loginResponse(user);
    }

    private ObjectNode forgotPassword(JsonNode appUser) {
        if (!usersByEmail.containsKey(appUser.path("email").asText("").trim().toLowerCase())) {
            return error("No account found for this email");
        }
        return success();
    }

    private ObjectNode saveArticle(String articleId, String userId, String authToken) {
        User user = authorised(userId, authToken);
        if (user == null) {
            return error("Invalid auth token");
        }
        if (!articles.containsKey(articleId)) {
            return error("Unknown article");
        }
        user.saved.add(articleId);
        return success();
    }

    private ObjectNode deleteArticle(String articleId, String userId, String authToken) {
        User user = authorised(userId, authToken);
        if (user == null) {
            return error("Invalid auth token");
        }
        user.saved.remove(articleId);
        return success();
    }

    private ObjectNode savedArticles(String userId, String authToken) {
        User user = authorised(userId, authToken);
        ObjectNode response = user == null ? error("Invalid auth token") : success();
        ArrayNode array = response.putArray("articles");
        if (user != null) {
            List<String> ids = new ArrayList<>(user.saved);
            for (int i = ids.size() - 1; i >= 0; i--) {
                String id = ids.get(i);
                JsonNode article = articles.get(id);
                String type = article.get("type").asText();
                ObjectNode item = array.addObject();
                item.put("url", articleUrl(id, type));
                item.put("identifier", id);
                item.put("html", pageUrl(id));
                item.put("content", article.path("content").asText());
                item.put("title", article.get("title").asText());
                item.put("type", type);
                item.put("image", imageUrl(id));
                item.put("width", article.get("width").asInt());
                item.put("height", article.get("height").asInt());
            }
        }
        response.put("compactLayout", savedLayout.get("compactLayout").asText());
        response.put("regularLayout", savedLayout.get("regularLayout").asText());
        return response;
    }

    private ObjectNode registerDevice(JsonNode body) {
        String token = body.path("token").asText("");
        if (token.isEmpty()) {
            return error("Device token is required");
        }
        devices.put(token, body.path("core_app_id").asText(""));
        return success();
    }

    private User createUser(String email, String password, String displayName) {
        User user = new User();
        user.id = nextUserId++;
        user.email = email;
        user.password = password;
        user.displayName = displayName.isEmpty() ? email.substring(0, email.indexOf('@') < 0 ? email.length() : email.indexOf('@')) : displayName;
        user.authToken = randomToken();
        usersByEmail.put(email.toLowerCase(), user);
        usersById.put(user.id, user);
        return user;
    }

    private ObjectNode loginResponse(User user) {
        return success().put("user_id", user.id).put("auth_token", user.authToken).put("display_name", user.displayName);
    }

    private User authorised(String userId, String authToken) {
        try {
            User user = usersById.get(Long.parseLong(userId));
            return user != null && user.authToken.equals(authToken) ? user : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private String articleUrl(String id, String type) {
        return type.equals("vid") ? base + "/videos/" + id + ".mp4" : pageUrl(id);
    }

    private String pageUrl(String id) {
        return base + "/pages/" + id + ".html";
    }

    private String imageUrl(String name) {
        return base + "/images/" + name + ".png";
    }

    /** A 160x120 PNG of one colour, the hue taken from the name, so each name keeps its colour. */
    private static byte[] placeholderPng(String name) throws IOException {
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private String randomToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }

    private ObjectNode success() {
        return mapper.createObjectNode().put("success", true);
    }

    private ObjectNode error(String message) {
        return mapper.createObjectNode().put("success", false).put("error", message);
    }

    private JsonNode readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            byte[] body = in.readAllBytes();
            return body.length == 0 ? mapper.createObjectNode() : mapper.readTree(body);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private void sendJson(HttpExchange exchange, int status, JsonNode json) throws IOException {
        send(exchange, status, "application/json", mapper.writeValueAsBytes(json));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
