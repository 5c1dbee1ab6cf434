// Stand-in for the app's remote services (not reachable here): member login, book-auth check,
// version check, maintenance notice page and file downloads, on one HTTPS server at
// 127.0.0.1:443. The .example hosts reach it through the setting made by stubs/setup-net.sh.
// Every answer is worked out per request from the files in the data folder (stubs/data).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * System properties: stub.keystore (PKCS12 key pair, password "changeit"), stub.data (data folder,
 * default stubs/data), stub.assets (folder holding the app's Key.dat and IV.dat, default
 * src/main/assets). Data files are read on every request.
 */
public final class StubServer {
    private static final char[] PASSWORD = "changeit".toCharArray();

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    /**
     * Starts the server once per JVM. Robolectric loads this class again in every sandbox, so the
     * flag is a system property; a port already taken counts as a server already running.
     */
    public static void start() {
        if (System.getProperties().putIfAbsent("stub.started", "true") != null) {
            return;
        }
        try {
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            server.createContext("/", StubServer::handle);
            // Several threads: a download's first connection only reads the headers and may leave
            // its worker blocked on the unread body.
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            // Started from a daemon thread, so the server's own thread is a daemon too and does
            // not keep a test JVM alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (BindException e) {
            // Already serving (another sandbox's class, or a separate process).
        } catch (Exception e) {
            System.getProperties().remove("stub.started");
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("stub.keystore")))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        // The JDK's own TLS, whatever provider a test host put first.
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            String address = host + exchange.getRequestURI().getPath();
            Path data = Paths.get(System.getProperty("stub.data", "stubs/data"));
            switch (address) {
                case "www.member.example/common/login_app.asp":
                    send(exchange, 200, "text/html; charset=UTF-8",
                            login(data, form(exchange)).getBytes(StandardCharsets.UTF_8));
                    break;
                case "books.example/exam/access_auth/":
                    send(exchange, 200, "application/json; charset=UTF-8",
                            auth(data, form(exchange)).getBytes(StandardCharsets.UTF_8));
                    break;
                case "www.version-check.example/mobile/version/version_chk.asp":
                    String xml = versionXml(data, query(exchange));
                    if (xml == null) {
                        send(exchange, 404, null, null);
                    } else {
                        send(exchange, 200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
                    }
                    break;
                case "books.example/notice/app_notice.asp":
                    SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                    format.setTimeZone(TimeZone.getTimeZone("GMT"));
                    exchange.getResponseHeaders().set("Date", format.format(new Date()));
                    send(exchange, 200, "text/html; charset=EUC-KR", noticePage(data).getBytes(Charset.forName("EUC-KR")));
                    break;
                default:
                    byte[] zip = zip(data, address);
                    send(exchange, zip == null ? 404 : 200, zip == null ? null : "application/zip", zip);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, null, null);
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        // A fixed length, so the answer carries Content-Length.
        exchange.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            exchange.getResponseBody().write(body);
        }
    }

    // ---- login: userid, passwd, sitetype are cipher values; answers the cipher text of a JSON.

    private static String login(Path data, Map<String, String> form) throws Exception {
        String id = decryptOrNull(form.get("userid"));
        String password = decryptOrNull(form.get("passwd"));
        String[] account = id == null ? null : account(data, id);
        String json;
        if (account == null || !account[1].equals(password)) {
            json = "{\"result\":\"0\"}";
        } else {
            json = "{\"result\":\"1\",\"userid\":" + quote(account[0]) + ",\"kname\":" + quote(account[2])
                    + ",\"usertype\":" + quote(account[3]) + ",\"sitecode\":" + quote(account[4])
                    + ",\"secureid\":" + quote(account[5]) + "}";
        }
        return encrypt(json);
    }

    /** accounts.txt: id|password|kname|usertype|sitecode|secureid. */
    private static String[] account(Path data, String id) throws IOException {
        for (String[] row : rows(data.resolve("accounts.txt"), 6)) {
            if (row[0].equals(id)) {
                return row;
            }
        }
        return null;
    }

    // ---- book-auth: userid (the stored cipher value of the id), isbn, downloadKey; plain JSON.

    private static String auth(Path data, Map<String, String> form) throws Exception {
        String id = decryptOrNull(form.get("userid"));
        String isbn = decryptOrNull(form.get("isbn"));
        String downloadKey = decryptOrNull(form.get("downloadKey"));
        if (id == null || account(data, id) == null) {
            return authJson("0", "0", "회원 정보를 확인할 수 없습니다. 다시 로그인해 주세요.");
        }
        // books.txt: isbn|downloadKey|owner ids, comma separated.
        for (String[] book : rows(data.resolve("books.txt"), 3)) {
            if (book[0].equals(isbn) && book[1].equals(downloadKey)) {
                for (String owner : book[2].split(",")) {
                    if (owner.trim().equals(id)) {
                        return authJson("1", "1", "");
                    }
                }
                return authJson("1", "0", "도서 인증이 필요합니다.");
            }
        }
        return authJson("0", "0", "도서 정보를 찾을 수 없습니다.");
    }

    private static String authJson(String isok, String auth, String msg) {
        return "{\"isok\":\"" + isok + "\",\"auth\":\"" + auth + "\",\"msg\":" + quote(msg) + "}";
    }

    // ---- version check: XML from version.txt, for the appid it names.

    private static String versionXml(Path data, Map<String, String> query) throws IOException {
        Map<String, String> settings = new HashMap<>();
        List<String[]> notices = new ArrayList<>();
        for (String line : lines(data.resolve("version.txt"))) {
            int eq = line.indexOf('=');
            String key = line.substring(0, eq).trim();
            String value = line.substring(eq + 1).trim();
            if (key.equals("notice")) {
                notices.add(value.split("\\|", 2));
            } else {
                settings.put(key, value);
            }
        }
        if (!String.valueOf(query.get("appid")).equals(settings.get("appid"))) {
            return null;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result>\n");
        for (String tag : new String[] {"latestVer", "store_url", "appver", "osver_min"}) {
            xml.append("  <").append(tag).append('>').append(escape(settings.getOrDefault(tag, "")))
                    .append("</").append(tag).append(">\n");
        }
        for (String[] notice : notices) {
            xml.append("  <notice><noticeid>").append(escape(notice[0].trim())).append("</noticeid><message>")
                    .append(escape(notice.length > 1 ? notice[1].trim() : "")).append("</message></notice>\n");
        }
        return xml.append("</result>\n").toString();
    }

    // ---- notice page: one span per line of maintenance.txt.

    private static String noticePage(Path data) throws IOException {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"euc-kr\"><title>공지</title></head><body>\n");
        for (String line : lines(data.resolve("maintenance.txt"))) {
            html.append("<p><span>").append(escape(line)).append("</span></p>\n");
        }
        return html.append("</body></html>\n").toString();
    }

    // ---- downloads: zips listed in downloads.txt, each entry a copy of placeholder.mp3.

    /** downloads.txt: host/path name-pattern days [numbers]; the pattern is formatted with (day, no). */
    private static byte[] zip(Path data, String address) throws IOException {
        List<String> names = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (String line : lines(data.resolve("downloads.txt"))) {
            String[] f = line.split("\\s+");
            if (!f[0].equals(address)) {
                continue;
            }
            int days = Integer.parseInt(f[2]);
            int numbers = f.length > 3 ? Integer.parseInt(f[3]) : 1;
            for (int day = 1; day <= days; day++) {
                for (int no = 1; no <= numbers; no++) {
                    String name = String.format(f[1], day, no);
                    if (seen.add(name)) {
                        names.add(name);
                    }
                }
            }
        }
        if (names.isEmpty()) {
            return null;
        }
        byte[] sound = Files.readAllBytes(data.resolve("placeholder.mp3"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : names) {
                ZipEntry entry = new ZipEntry(name);
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(sound);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    // ---- the app's cipher: AES/CBC/PKCS5Padding with Key.dat / IV.dat, Base64, URL-encoded.

    private static Cipher cipher(int mode) throws Exception {
        Path assets = Paths.get(System.getProperty("stub.assets", "src/main/assets"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Files.readAllBytes(assets.resolve("Key.dat")), "AES"),
                new IvParameterSpec(Files.readAllBytes(assets.resolve("IV.dat"))));
        return cipher;
    }

    private static String encrypt(String text) throws Exception {
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return URLEncoder.encode(Base64.getEncoder().encodeToString(sealed), "UTF-8");
    }

    /** Takes a form value already URL-decoded; null when missing or not the app's cipher text. */
    private static String decryptOrNull(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(base64));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    // ---- small helpers

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return pairs(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        String raw = exchange.getRequestURI().getRawQuery();
        return pairs(raw == null ? "" : raw);
    }

    private static Map<String, String> pairs(String text) {
        Map<String, String> map = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** Non-blank lines that do not start with '#'. */
    private static List<String> lines(Path file) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.trim().startsWith("#")) {
                lines.add(line.trim());
            }
        }
        return lines;
    }

    private static List<String[]> rows(Path file, int columns) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : lines(file)) {
            String[] row = line.split("\\|", -1);
            if (row.length == columns) {
                for (int i = 0; i < columns; i++) {
                    row[i] = row[i].trim();
                }
                rows.add(row);
            }
        }
        return rows;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
