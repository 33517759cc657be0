// Stand-in for the app's shop server, which can't be had: a small HTTP server on this machine
// that answers the app's requests (device auth, the signed base64-XML API, GET searches and
// health-article GETs, multipart uploads) from a data file and from what the app sent before.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The shop server stand-in.
 *
 * <p>Entry points (paths as the app sends them once its scheme+host+port are replaced):
 * <ul>
 * <li>POST {@value #DEVICE_AUTH_PATH} (deviceId, Apptype, Version): answers the device's auth
 * token as the raw body.</li>
 * <li>POST / (content = base64 XML, accessKey = device id, HTTP_SIGNATURE = hex HmacMD5 of
 * xml + HTTP_RANDOM_HASH keyed by the device's token, HTTP_RANDOM_HASH): dispatched by the
 * SSPLPurpose text to the handler registered with {@link #op}.</li>
 * <li>POST {@value #UPLOAD_PATH} (multipart; content = base64 of the upload name, signed the
 * same way): dispatched by that name to {@link #upload}.</li>
 * <li>GET paths ({@link #get}) and other POST paths ({@link #post}), matched exactly or as the
 * longest registered prefix followed by '/'.</li>
 * </ul>
 *
 * <p>Areas plug in through one line each in the constructor ({@code XxxOps.register(this)}).
 */
public final class ShopServer {

    /** Signature missing or wrong, or the device has no token (did not authenticate). */
    public static final int ERR_SIGNATURE = 9001;
    /** No handler for this operation, upload or path. */
    public static final int ERR_UNKNOWN_OPERATION = 9002;
    /** The request lacks something the handler needs. */
    public static final int ERR_BAD_REQUEST = 9003;
    /** The handler failed. */
    public static final int ERR_SERVER = 9500;

    public static final String DEVICE_AUTH_PATH = "/index.php/webservices/";
    public static final String UPLOAD_PATH = "/index.php/uploadapi";
    public static final int DEFAULT_PORT = 8765;

    /** An error reply: thrown by a handler, answered as {"error_no":code,"message":message}. */
    public static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        private final int code;
        private final int httpStatus;

        public Fail(int code, String message) {
            this(code, message, 200);
        }

        private Fail(int code, String message, int httpStatus) {
            super(message);
            this.code = code;
            this.httpStatus = httpStatus;
        }

        /**
         * A failure answered with a non-200 HTTP status, which the app's NetworkInteraction turns
         * into an empty response (onFailure). Use it where any 200 body would be taken as data,
         * e.g. the device-auth token.
         */
        public static Fail http(int httpStatus, String message) {
            return new Fail(ERR_BAD_REQUEST, message, httpStatus);
        }

        public int code() {
            return code;
        }

        public int httpStatus() {
            return httpStatus;
        }
    }

    private final ShopData data;
    private final ShopStore store = new ShopStore();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Operation> ops = new ConcurrentHashMap<>();
    private final Map<String, Operation> uploads = new ConcurrentHashMap<>();
    private final Map<String, Operation> gets = new ConcurrentHashMap<>();
    private final Map<String, Operation> posts = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private ExecutorService executor;

    private ShopServer(ShopData data) {
        this.data = data;
        post(DEVICE_AUTH_PATH, this::authenticateDevice);
        LaunchOps.register(this);
        AuthOps.register(this);
        AccountOps.register(this);
        CartOps.register(this);
        CatalogOps.register(this);
        MedicineOps.register(this);
        GiftOps.register(this);
        ArticleOps.register(this);
        DadimaOps.register(this);
        PillOps.register(this);
        HomeOps.register(this);
        // Later areas add one line each here, e.g. AuthOps.register(this);
    }

    // ------------------------------------------------------------------ life cycle

    /** Starts on 127.0.0.1 (port 0 = any free port) with the default data (see ShopData). */
    public static ShopServer start(int port) throws IOException {
        return start(port, ShopData.loadDefault());
    }

    /** Starts on 127.0.0.1 (port 0 = any free port) with the given data. */
    public static ShopServer start(int port, ShopData data) throws IOException {
        ShopServer s = new ShopServer(data);
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        AtomicInteger n = new AtomicInteger();
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-server-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** e.g. http://127.0.0.1:8765, the value for -Dsastasundar.server. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /**
     * Runs the server: port from args[0] (default 8765; 0 = any free port), data from -Dshop.data
     * (default stubs/server/shop-data.json under the working directory). Prints the URL, blocks.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        ShopServer s = start(port, ShopData.loadDefault());
        CountDownLatch done = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            s.stop();
            done.countDown();
        }));
        System.out.println("Shop server stand-in at " + s.url() + " (data: " + s.data.source() + ")");
        System.out.flush();
        done.await();
    }

    // ------------------------------------------------------------------ registries

    /** Handler for the XML operation with this SSPLPurpose text (whatever its type). */
    public void op(String name, Operation handler) {
        register(ops, name, handler, "operation");
    }

    /** Handler for uploads whose content field decodes to this name (e.g. multiprescriptionupload). */
    public void upload(String name, Operation handler) {
        register(uploads, name, handler, "upload");
    }

    /** Handler for GETs of this path (and, as a prefix, of the paths below it). */
    public void get(String path, Operation handler) {
        register(gets, normalize(path), handler, "GET path");
    }

    /** Handler for form POSTs to this path (and below it); "/" is the XML API and is taken. */
    public void post(String path, Operation handler) {
        String p = normalize(path);
        if (p.equals("/") || p.equals(UPLOAD_PATH)) {
            throw new IllegalArgumentException(p + " is served by the server itself");
        }
        register(posts, p, handler, "POST path");
    }

    private static void register(Map<String, Operation> registry, String key, Operation handler, String what) {
        if (key == null || key.isEmpty() || handler == null) {
            throw new IllegalArgumentException(what + " needs a name and a handler");
        }
        if (registry.putIfAbsent(key, handler) != null) {
            throw new IllegalStateException(what + " '" + key + "' is registered twice");
        }
    }

    public boolean hasOp(String name) {
        return ops.containsKey(name);
    }

    // ------------------------------------------------------------------ state

    public ShopData data() {
        return data;
    }

    public ShopStore store() {
        return store;
    }

    /** The token issued to this device, or null. */
    public String tokenOf(String deviceId) {
        return deviceId == null ? null : tokens.get(deviceId);
    }

    // ------------------------------------------------------------------ reply shapes

    /** {"error_no":errorNo,"message":message,"data":data} (data left out when null). */
    public static Map<String, Object> reply(int errorNo, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error_no", errorNo);
        m.put("message", message == null ? "" : message);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    public static Map<String, Object> ok(Object data) {
        return reply(0, "Success", data);
    }

    public static Map<String, Object> error(int code, String message) {
        return reply(code, message, null);
    }

    // ------------------------------------------------------------------ device auth

    private Object authenticateDevice(Call call) {
        String deviceId = call.param("deviceId").trim();
        if (deviceId.isEmpty()) {
            throw Fail.http(400, "deviceId is required");
        }
        // One token per device for the life of the server: a device that authenticates again
        // (every launch) gets the same token, so requests signed just before stay valid.
        String token = tokens.computeIfAbsent(deviceId, k -> newToken());
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("deviceId", deviceId);
        device.put("Apptype", call.param("Apptype"));
        device.put("Version", call.param("Version"));
        device.put("authenticatedAt", System.currentTimeMillis());
        store.map("devices").put(deviceId, device);
        return token;
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String path = ex.getRequestURI().getPath();
        if (path == null || path.isEmpty()) {
            path = "/";
        }
        String[] label = {method + " " + path};
        Object result;
        int status = 200;
        try {
            Dispatch d;
            if (method.equals("GET")) {
                d = dispatchRoute(gets, Call.Kind.GET, path, Forms.urlEncoded(ex.getRequestURI().getRawQuery()));
            } else if (method.equals("POST")) {
                byte[] body = readAll(ex.getRequestBody());
                String contentType = ex.getRequestHeaders().getFirst("Content-Type");
                String p = normalize(path);
                if (p.equals("/")) {
                    d = dispatchXml(body, contentType, label);
                } else if (p.equals(UPLOAD_PATH)) {
                    d = dispatchUpload(body, contentType, label);
                } else {
                    Map<String, List<String>> fields = Forms.isMultipart(contentType)
                            ? Forms.multipart(body, contentType).fields
                            : Forms.urlEncoded(new String(body, StandardCharsets.UTF_8));
                    d = dispatchRoute(posts, Call.Kind.POST, path, fields);
                }
            } else {
                throw Fail.http(405, "method " + method + " not served");
            }
            result = d.handler.handle(d.call);
            if (result == null) {
                throw new Fail(ERR_SERVER, "operation " + d.call.name() + " answered nothing");
            }
        } catch (Fail f) {
            result = error(f.code(), f.getMessage());
            status = f.httpStatus();
        } catch (Exception e) {
            System.err.println("[shop] " + label[0] + " failed:");
            e.printStackTrace();
            result = error(ERR_SERVER, "server error: " + e);
        }
        send(ex, status, result);
        System.out.println("[shop] " + label[0] + " -> " + (status == 200 ? resultCode(result) : "HTTP " + status));
    }

    /** A resolved request: its handler and the call. */
    private static final class Dispatch {
        final Operation handler;
        final Call call;

        Dispatch(Operation handler, Call call) {
            this.handler = handler;
            this.call = call;
        }
    }

    private Dispatch dispatchXml(byte[] body, String contentType, String[] label) {
        Map<String, List<String>> form = Forms.isMultipart(contentType)
                ? Forms.multipart(body, contentType).fields
                : Forms.urlEncoded(new String(body, StandardCharsets.UTF_8));
        String deviceId = first(form, "accessKey");
        String content = first(form, "content");
        if (content.isEmpty()) {
            throw new Fail(ERR_BAD_REQUEST, "content is required");
        }
        byte[] xmlBytes = decodeContent(content);
        String xml = new String(xmlBytes, StandardCharsets.UTF_8);
        Xml.Node root = Xml.parse(xml);
        Xml.Node purpose = root.find("SSPLPurpose");
        if (purpose == null) {
            throw new Fail(ERR_BAD_REQUEST, "no SSPLPurpose in the request");
        }
        String name = purpose.text().trim();
        String type = purpose.attribute("type");
        label[0] = "POST / " + type + "/" + name + " device=" + deviceId;
        verifySignature(deviceId, xmlBytes, first(form, "HTTP_RANDOM_HASH"), first(form, "HTTP_SIGNATURE"));
        Operation handler = ops.get(name);
        if (handler == null) {
            throw new Fail(ERR_UNKNOWN_OPERATION, "unknown operation " + type + "/" + name);
        }
        // Parameters: every leaf element except the SSPL* wrappers (SSPLParams children, and the
        // top-level Apptype/Version that search_medicine sends outside SSPLParams).
        Map<String, List<String>> params = new LinkedHashMap<>();
        for (Xml.Node leaf : root.leaves()) {
            if (!leaf.name().startsWith("SSPL")) {
                params.computeIfAbsent(leaf.name(), k -> new ArrayList<>()).add(leaf.text());
            }
        }
        Call call = new Call(this, Call.Kind.XML, name, type, purpose.attribute("mode"), "/", "",
                deviceId, params, xml, root, null);
        return new Dispatch(handler, call);
    }

    private Dispatch dispatchUpload(byte[] body, String contentType, String[] label) {
        Forms.Multipart parts;
        if (Forms.isMultipart(contentType)) {
            parts = Forms.multipart(body, contentType);
        } else {
            parts = new Forms.Multipart();
            parts.fields.putAll(Forms.urlEncoded(new String(body, StandardCharsets.UTF_8)));
        }
        String deviceId = first(parts.fields, "accessKey");
        String content = first(parts.fields, "content");
        if (content.isEmpty()) {
            throw new Fail(ERR_BAD_REQUEST, "content is required");
        }
        byte[] nameBytes = decodeContent(content);
        String name = new String(nameBytes, StandardCharsets.UTF_8).trim();
        String type = first(parts.fields, "type");
        label[0] = "POST " + UPLOAD_PATH + " " + type + "/" + name + " device=" + deviceId
                + " files=" + parts.files.size();
        // The upload signs the plain upload name the same way the XML API signs its document.
        verifySignature(deviceId, nameBytes, first(parts.fields, "HTTP_RANDOM_HASH"),
                first(parts.fields, "HTTP_SIGNATURE"));
        Operation handler = uploads.get(name);
        if (handler == null) {
            throw new Fail(ERR_UNKNOWN_OPERATION, "unknown upload " + name);
        }
        Call call = new Call(this, Call.Kind.UPLOAD, name, type, first(parts.fields, "mode"), UPLOAD_PATH, "",
                deviceId, parts.fields, null, null, parts.files);
        return new Dispatch(handler, call);
    }

    private Dispatch dispatchRoute(Map<String, Operation> routes, Call.Kind kind, String path,
                                   Map<String, List<String>> params) {
        String p = normalize(path);
        String match = null;
        for (String key : routes.keySet()) {
            boolean hit = p.equals(key) || key.equals("/") || p.startsWith(key + "/");
            if (hit && (match == null || key.length() > match.length())) {
                match = key;
            }
        }
        if (match == null) {
            throw Fail.http(404, "no handler for " + kind + " " + path);
        }
        String rest = p.length() > match.length() ? p.substring(match.length()) : "";
        while (rest.startsWith("/")) {
            rest = rest.substring(1);
        }
        String deviceId = firstOf(params, "accessKey", "deviceId", "deviceid", "DeviceId", "DeviceID");
        Call call = new Call(this, kind, match, kind.name(), "", path, rest, deviceId, params, null, null, null);
        return new Dispatch(routes.get(match), call);
    }

    private void verifySignature(String deviceId, byte[] signed, String randomHash, String signature) {
        if (deviceId.isEmpty()) {
            throw new Fail(ERR_SIGNATURE, "accessKey (device id) is required");
        }
        String token = tokens.get(deviceId);
        if (token == null) {
            throw new Fail(ERR_SIGNATURE, "device " + deviceId + " is not authenticated");
        }
        if (signature.isEmpty()) {
            throw new Fail(ERR_SIGNATURE, "HTTP_SIGNATURE is required");
        }
        String expected = hmacMd5Hex(token, signed, randomHash.getBytes(StandardCharsets.UTF_8));
        if (!expected.equalsIgnoreCase(signature.trim())) {
            throw new Fail(ERR_SIGNATURE, "invalid signature");
        }
    }

    /** Lowercase hex HmacMD5 of the concatenated parts, keyed by the UTF-8 bytes of key. */
    public static String hmacMd5Hex(String key, byte[]... parts) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
            for (byte[] p : parts) {
                mac.update(p);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] decodeContent(String content) {
        try {
            return Base64.getMimeDecoder().decode(content.trim());
        } catch (IllegalArgumentException e) {
            throw new Fail(ERR_BAD_REQUEST, "content is not base64");
        }
    }

    // ------------------------------------------------------------------ helpers

    private static String normalize(String path) {
        String p = path == null || path.isEmpty() ? "/" : path;
        if (!p.startsWith("/")) {
            p = "/" + p;
        }
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private static String first(Map<String, List<String>> m, String key) {
        List<String> v = m.get(key);
        return v == null || v.isEmpty() || v.get(0) == null ? "" : v.get(0);
    }

    private static String firstOf(Map<String, List<String>> m, String... keys) {
        for (String k : keys) {
            String v = first(m, k);
            if (!v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream i = in) {
            return i.readAllBytes();
        }
    }

    private static void send(HttpExchange ex, int status, Object result) throws IOException {
        byte[] body;
        String type;
        if (result instanceof byte[]) {
            body = (byte[]) result;
            type = "application/octet-stream";
        } else if (result instanceof String) {
            String s = (String) result;
            body = s.getBytes(StandardCharsets.UTF_8);
            String t = s.trim();
            type = t.startsWith("{") || t.startsWith("[") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8";
        } else {
            body = ShopData.gson().toJson(result).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static String resultCode(Object result) {
        Object code = null;
        if (result instanceof Map) {
            code = ((Map<?, ?>) result).get("error_no");
        } else if (result instanceof JsonObject) {
            code = ((JsonObject) result).get("error_no");
        } else if (result instanceof String) {
            try {
                JsonElement e = JsonParser.parseString((String) result);
                if (e.isJsonObject()) {
                    code = e.getAsJsonObject().get("error_no");
                }
            } catch (RuntimeException ignored) {
                code = null;
            }
            if (code == null) {
                return "raw (" + ((String) result).length() + " chars)";
            }
        } else if (result instanceof byte[]) {
            return "bytes (" + ((byte[]) result).length + ")";
        }
        return code == null ? "ok (no error_no)" : "error_no=" + code;
    }
}
