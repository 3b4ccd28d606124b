/*
 * A stand-in for the bank's servers, for running and testing the app here. It is not part of the
 * app. Start it with `stubs/serve CMD...`, which runs `java Stubs.java` in this directory.
 *
 * HTTPS on 127.0.0.1:443 with the self-signed certificate in stubs.p12 (password "stubpass"),
 * whose copy ships in src/main/assets/certs/lifeapp.example.cer. Made once with:
 *   keytool -genkeypair -alias lifeapp.example -keyalg RSA -keysize 2048 -validity 36500
 *     -dname "CN=lifeapp.example" -ext "SAN=dns:lifeapp.example,dns:store.example" -ext "KU=digitalSignature,keyEncipherment"
 *     -ext "EKU=serverAuth" -keystore stubs.p12 -storetype PKCS12 -storepass stubpass -keypass stubpass
 *   keytool -exportcert -rfc -alias lifeapp.example -keystore stubs.p12 -storepass stubpass
 *     -file ../src/main/assets/certs/lifeapp.example.cer
 * The names resolve through `hosts` (-Djdk.net.hosts.file=stubs/hosts).
 *
 * Answers are computed per request from the files in data/, so tests may change them while it runs.
 * H5 pages (GET under /h5/, *.html, or on another host such as the store link) are made from the path.
 * The paths of the image upload urls (01-06) and of the root report are taken from the app's own
 * res/xml/img_upload.xml and assets/BOCHKLFConfig.json. GET /stub/log lists what was recorded.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Runs an HTTPS server on a cached thread pool and sends each request through handle, which picks
 * a branch by path and turns any exception into a 500 reply carrying the exception text. The roles
 * map is rebuilt from the app's config on every request, and role "01" goes to upload before
 * params can read the body. Role "02" puts new tokens into the shared tokens map, and upload
 * removes each one as it is used, so a token works once. Version, blacklist and certificate
 * answers come from data files wrapped by ok, and other paths fall through to static files, the
 * log, H5 pages or a 404.
 */
public class Stubs {
    static final char[] PASS = "stubpass".toCharArray();
    static final String API = "/brilalixGenInterConApi/api/";
    static final Path UPLOADS = Paths.get(System.getProperty("java.io.tmpdir"), "lifeapp-stub-uploads");
    static final Map<String, String> tokens = new ConcurrentHashMap<>(); // VSS token -> channel ref no
    static final AtomicInteger refNo = new AtomicInteger();
    static final List<String> log = Collections.synchronizedList(new ArrayList<>());
    static KeyStore keyStore;

    public static void main(String[] args) throws Exception {
        keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get("stubs.p12"))) {
            keyStore.load(in, PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASS);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", x -> {
            try {
                handle(x);
            } catch (Exception e) {
                send(x, 500, "text/plain", e.toString());
            }
        });
        server.start();
    }

    static void handle(HttpExchange x) throws Exception {
        String path = x.getRequestURI().getPath(), method = x.getRequestMethod();
        String role = roles().getOrDefault(path, "");
        if (role.equals("01")) {
            upload(x);
            return;
        }
        Map<String, String> q = params(x);
        if (role.equals("02")) {
            StringBuilder list = new StringBuilder();
            for (int i = 0; i < Integer.parseInt(q.getOrDefault("number", "1")); i++) {
                String token = UUID.randomUUID().toString(), ref = String.format("REF%08d", refNo.incrementAndGet());
                tokens.put(token, ref);
                list.append(i == 0 ? "" : ",").append("{\"vssChnlRefNo\":\"").append(ref).append("\",\"vssToken\":\"").append(token).append("\"}");
            }
            log.add("02 " + method + " " + path + " tokens=" + q.get("number"));
            json(x, ok("[" + list + "]"));
        } else if (role.equals("05") || role.equals("06") || role.equals("root")) { // visit pings, root report
            for (String h : new String[]{"appname", "Platform", "language"})
                if (x.getRequestHeaders().containsKey(h)) q.put(h, x.getRequestHeaders().getFirst(h));
            log.add(role + " " + method + " " + path + " " + new java.util.TreeMap<>(q));
            json(x, ok(null));
        } else if (path.endsWith(API + "checkVersion")) {
            Properties v = new Properties();
            v.load(new java.io.StringReader(read("data/version.properties")));
            String app = q.getOrDefault("appVerNum", "");
            String isUpdate = compare(app, v.getProperty("minimum")) < 0 ? "2" : compare(app, v.getProperty("latest")) < 0 ? "1" : "0";
            json(x, ok("{\"isUpdate\":\"" + isUpdate + "\"}"));
        } else if (path.endsWith(API + "checkOSBlacklist")) {
            boolean listed = lines("data/os_blacklist.txt").contains(q.getOrDefault("deviceVerNum", ""));
            json(x, ok("{\"isBlacklist\":\"" + (listed ? 1 : 0) + "\"}"));
        } else if (path.endsWith(API + "checkCertificate")) {
            StringBuilder list = new StringBuilder();
            for (String line : lines("data/certificates.txt")) {
                String[] dp = line.split("\\s+");
                list.append(list.length() == 0 ? "" : ",").append("{\"domain\":\"").append(dp[0]).append("\",\"path\":\"").append(dp[1]).append("\"}");
            }
            json(x, ok("{\"bankId\":\"" + q.getOrDefault("bankId", "") + "\",\"result\":[" + list + "]}"));
        } else if (path.startsWith("/brilalixGenInterConApi/certs/") && path.endsWith(".cer")) {
            Certificate cert = keyStore.getCertificate(path.substring(path.lastIndexOf('/') + 1, path.length() - 4));
            if (cert == null) {
                send(x, 404, "text/plain", "no such certificate");
            } else {
                send(x, 200, "application/x-pem-file", "-----BEGIN CERTIFICATE-----\n"
                        + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(cert.getEncoded()) + "\n-----END CERTIFICATE-----\n");
            }
        } else if (path.startsWith("/brilalixLifeApi/api/") && Files.exists(Paths.get("data", name(path) + ".json"))) {
            json(x, new String(Files.readAllBytes(Paths.get("data", name(path) + ".json")), UTF_8));
        } else if (!path.contains("..") && Files.isRegularFile(Paths.get("data/www", path))) { // menu icons, share texts
            String type = path.endsWith(".png") ? "image/png" : path.endsWith(".txt") ? "text/plain; charset=utf-8" : "application/octet-stream";
            send(x, 200, type, Files.readAllBytes(Paths.get("data/www", path)));
        } else if (path.equals("/stub/log")) {
            synchronized (log) {
                send(x, 200, "text/plain; charset=utf-8", String.join("\n", log) + (log.isEmpty() ? "" : "\n"));
            }
        } else if (method.equals("GET") && (path.startsWith("/h5/") || path.endsWith(".html") || !String.valueOf(x.getRequestHeaders().getFirst("Host")).startsWith("lifeapp.example"))) {
            String title = name(path).replaceAll("\\.html?$", "").replaceAll("[_-]+", " ");
            send(x, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body><h1>" + title + "</h1><p>" + path + "</p></body></html>");
        } else {
            send(x, 404, "text/plain", "not found: " + path);
        }
    }

    /** The path of each url in img_upload.xml ("01".."06") and of each RootReportUrl ("root"). */
    static Map<String, String> roles() throws IOException {
        Map<String, String> roles = new HashMap<>();
        Matcher m = Pattern.compile("<item id=\"(\\d+)\">\\s*https?://[^/<\\s]*([^<\\s?]*)").matcher(read("../src/main/res/xml/img_upload.xml"));
        while (m.find()) roles.put(m.group(2), m.group(1));
        m = Pattern.compile("\"RootReportUrl\"\\s*:\\s*\"https?://[^/\"]*([^\"?]*)").matcher(read("../src/main/assets/BOCHKLFConfig.json"));
        while (m.find()) roles.put(m.group(1), "root");
        return roles;
    }

    /** Upload url "01": multipart Token + File; a token from "02" is good for one upload. */
    static void upload(HttpExchange x) throws Exception {
        Map<String, byte[]> parts = new HashMap<>();
        Map<String, String> fileNames = new HashMap<>();
        String type = x.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + (type == null ? "" : type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        String body = new String(x.getRequestBody().readAllBytes(), ISO_8859_1);
        for (String part : body.split(Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            Matcher m = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?").matcher(part.substring(0, Math.max(headEnd, 0)));
            if (headEnd < 0 || !m.find()) continue;
            parts.put(m.group(1), part.substring(headEnd + 4, part.length() - 2).getBytes(ISO_8859_1));
            if (m.group(2) != null) fileNames.put(m.group(1), m.group(2));
        }
        String token = parts.containsKey("Token") ? new String(parts.get("Token"), UTF_8) : "";
        String ref = tokens.remove(token);
        byte[] file = parts.get("File");
        if (ref == null || file == null) {
            log.add("01 POST " + x.getRequestURI().getPath() + " rejected token=" + token);
            send(x, 403, "text/html", "<html><body>VSS|99|invalid token or no file||</body></html>");
            return;
        }
        String fileName = fileNames.getOrDefault("File", "file");
        StringBuilder fid = new StringBuilder("F");
        for (byte b : MessageDigest.getInstance("SHA-256").digest(file)) if (fid.length() < 17) fid.append(String.format("%02x", b));
        Path stored = UPLOADS.resolve(fid + fileName.replaceAll("^[^.]*", ""));
        Files.createDirectories(UPLOADS);
        Files.write(stored, file);
        log.add("01 POST " + x.getRequestURI().getPath() + " fid=" + fid + " name=" + fileName + " bytes=" + file.length + " ref=" + ref + " stored=" + stored);
        send(x, 200, "text/html", "<html><body>VSS|00|OK|" + ref + "|" + fid + "</body></html>");
    }

    static Map<String, String> params(HttpExchange x) throws IOException {
        Map<String, String> params = new HashMap<>();
        String s = x.getRequestURI().getRawQuery(), type = x.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded"))
            s = (s == null ? "" : s + "&") + new String(x.getRequestBody().readAllBytes(), UTF_8);
        for (String kv : s == null ? new String[0] : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) params.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return params;
    }

    /** Compares dotted version numbers, e.g. "1.0.10" > "1.0.9"; missing or odd parts count as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    static int number(String[] parts, int i) {
        try {
            return Integer.parseInt(parts[i].trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The non-empty lines of a data file that are not # comments, trimmed. */
    static List<String> lines(String file) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(file), UTF_8))
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) lines.add(line.trim());
        return lines;
    }

    static String read(String file) throws IOException {
        return Files.exists(Paths.get(file)) ? new String(Files.readAllBytes(Paths.get(file)), UTF_8) : "";
    }

    static String name(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    static String ok(String result) {
        return "{\"errorCode\":\"000000\",\"errorMessage\":\"\"" + (result == null ? "" : ",\"result\":" + result) + "}";
    }

    static void json(HttpExchange x, String body) throws IOException {
        send(x, 200, "application/json; charset=utf-8", body);
    }

    static void send(HttpExchange x, int code, String type, String body) throws IOException {
        send(x, code, type, body.getBytes(UTF_8));
    }

    static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }
}
