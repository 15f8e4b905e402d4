/*
 * Fakes a cloud-disk service over HTTP on loopback. Each request's query and form body are parsed
 * into one ordered map, with a body field replacing a query field of the same name. The request is
 * dispatched while holding the server's lock, and the resulting Reply is sent after the lock is
 * released. Sending applies gzip and a single "bytes=N-M" Range. Clients, accounts, sessions,
 * codes and the offered update are loaded from and written to .properties files in the given
 * folder. The wrong-password counts are kept only in memory and start empty after a restart.
 */
package stubs.disk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.zip.GZIPOutputStream;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.account.AccountServer;

/**
 * Stands in for the cloud-disk service the app talks to: its REST API ({@code /rest.php}, form
 * POSTs dispatched on {@code nsp_svc} and signed with {@code nsp_key}), its login service
 * ({@code /auth}, HTTP Digest, realm "NSP Passport"; {@code /serviceTokenAuth.php};
 * {@code /logout.php}), the captcha ({@code /code}), the usage ping ({@code /app/stat/stat.php}),
 * the update check ({@code /app/pc/update.xml}) and the file links it hands out; {@link #relay}
 * puts the account server stand-in behind the same address. It listens on 127.0.0.1 only. Its
 * state lives in the folder it is given: clients, accounts, sessions, the codes it "sent", and
 * each account's disk as real folders under {@code disk/<uid>/} (Netdisk, Syncbox, app). SMS
 * texts, mails and captcha codes are written to {@code server.log}, standing in for the phone
 * network, the mail service and the person who reads the captcha image.
 */
public final class DiskServer {
    public static final String SEED_ACCOUNT = "demo@example.com";
    public static final String SEED_PASSWORD = "demo1234";
    static final String APP_ID = "YOUR_APP_ID";
    static final String APP_SECRET = "YOUR_APP_SECRET";
    static final String NSP_APP_ID = "YOUR_NSP_APP_ID";
    static final String NSP_SECRET = "YOUR_NSP_APP_SECRET";
    static final String REALM = "NSP Passport";

    final File dir;
    private final HttpServer http;
    private final Properties clients;
    private final Properties accounts;
    private final Properties sessions;
    private final Properties codes;
    private final Properties update;
    private final Map<String, Integer> failures = new ConcurrentHashMap<String, Integer>();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private final SecureRandom random = new SecureRandom();
    final DiskFiles files;
    private volatile int rate;

    private DiskServer(File dir) throws IOException {
        this.dir = dir;
        dir.mkdirs();
        clients = load("clients");
        accounts = load("accounts");
        sessions = load("sessions");
        codes = load("codes");
        update = load("update");
        files = new DiskFiles(this);
        if (accounts.isEmpty()) {
            createAccount(SEED_ACCOUNT, SEED_PASSWORD);
            files.seed(disk(SEED_ACCOUNT));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on a free loopback port, keeping its state in {@code dir}. */
    public static DiskServer start(File dir) throws IOException {
        System.setProperty("java.awt.headless", "true");
        return new DiskServer(dir);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** Each request received ("POST /rest.php nsp.vfs.lsdir 200") and each code sent, in order. */
    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<String>(calls);
        }
    }

    /** Serves file bytes at most this fast (bytes a second; 0, the default, is full speed), as a slow network does. */
    public void throttle(int bytesPerSecond) {
        rate = bytesPerSecond;
    }

    /** The last code texted or mailed to an account (registration, password reset). */
    public synchronized String sentCode(String account) {
        return codes.getProperty(account);
    }

    /** The code drawn on the captcha image whose token went out in {@code Set-Cookie: t=}. */
    public synchronized String captchaCode(String token) {
        return codes.getProperty("captcha." + token);
    }

    /** Ends every session, as the service does when they time out: the next call gets NSP_STATUS 6. */
    public synchronized void expireSessions() throws IOException {
        sessions.clear();
        save("sessions", sessions);
    }

    /** Revokes every registered client id: a call from one gets NSP_STATUS 107. */
    public synchronized void revokeClients() throws IOException {
        clients.clear();
        save("clients", clients);
    }

    /** The account's disk: the folder holding its Netdisk, Syncbox and app folders. */
    public synchronized File disk(String account) {
        String record = accounts.getProperty(account);
        return record == null ? null : new File(dir, "disk/" + record.substring(0, record.indexOf(':')));
    }

    /** Offers an app package as an update: update.xml announces it (none by default). */
    public synchronized void offerUpdate(File apk, String version, boolean forced, String notes)
            throws IOException {
        File copy = new File(dir, "update/" + apk.getName());
        copy.getParentFile().mkdirs();
        Files.copy(apk.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        update.setProperty("file", apk.getName());
        update.setProperty("version", version);
        update.setProperty("force", forced ? "1" : "0");
        update.setProperty("notes", notes);
        save("update", update);
    }

    /**
     * Passes the requests under a path to another stand-in on this machine (the account server),
     * so that one address serves the app, as one domain does in service.
     */
    public void relay(String prefix, int port) {
        http.createContext(prefix, ex -> {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + ex.getRequestURI()).openConnection();
            c.setRequestMethod(ex.getRequestMethod());
            ex.getRequestHeaders().forEach((k, v) -> v.forEach(x -> c.addRequestProperty(k, x)));
            byte[] body = ex.getRequestBody().readAllBytes();
            if (body.length > 0) {
                c.setDoOutput(true);
                c.getOutputStream().write(body);
            }
            int status = c.getResponseCode();
            InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
            byte[] out = in == null ? new byte[0] : in.readAllBytes();
            c.getHeaderFields().forEach((k, v) -> {
                if (k != null && !k.equalsIgnoreCase("Content-length") && !k.equalsIgnoreCase("Transfer-encoding")) {
                    ex.getResponseHeaders().put(k, v);
                }
            });
            log(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " (account server) " + status);
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(out);
            }
        });
    }

    // ---- HTTP ----

    /** What a handler answers; a body or a file slice is sent outside the lock, with Range. */
    static final class Reply {
        int status = 200;
        final Map<String, String> headers = new LinkedHashMap<String, String>();
        byte[] body = new byte[0];
        File file;

        Reply(int status) {
            this.status = status;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new LinkedHashMap<String, String>();
        String svc = "";
        try {
            parseForm(ex.getRequestURI().getRawQuery(), p);
            InputStream in = ex.getRequestBody();
            parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
            svc = p.containsKey("nsp_svc") ? " " + p.get("nsp_svc") : "";
            synchronized (this) {
                reply = dispatch(path, p, ex.getRequestHeaders().getFirst("Authorization"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500);
        }
        String nsp = reply.headers.containsKey("NSP_STATUS") ? " NSP_STATUS " + reply.headers.get("NSP_STATUS") : "";
        log(ex.getRequestMethod() + " " + path + svc + " " + reply.status + nsp);
        send(ex, reply);
    }

    private Reply dispatch(String path, Map<String, String> p, String authorization) throws Exception {
        switch (path) {
            case "/rest.php":
                return rest(p);
            case "/auth":
                return auth(p, authorization);
            case "/serviceTokenAuth.php":
                return tokenAuth(p);
            case "/logout.php":
                return logout(p);
            case "/code":
                return captcha();
            case "/app/stat/stat.php":
                return stat(p);
            case "/app/pc/update.xml":
                return updateXml(p);
            default:
                if (path.startsWith("/app/pc/") && path.substring(8).equals(update.getProperty("file"))) {
                    Reply r = new Reply(200);
                    r.file = new File(dir, "update/" + path.substring(8));
                    return r;
                }
                if (path.startsWith("/file/")) {
                    return files.link(path.substring(6));
                }
                return new Reply(404);
        }
    }

    /** Sends the reply (JSON and text gzipped if asked); a body or file is cut to its Range (206). */
    private void send(HttpExchange ex, Reply r) throws IOException {
        String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (r.body.length > 0 && accept != null && accept.contains("gzip")
                && r.headers.getOrDefault("Content-Type", "").matches("(application/json|text/plain).*")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream z = new GZIPOutputStream(zipped)) {
                z.write(r.body);
            }
            r.body = zipped.toByteArray();
            r.headers.put("Content-Encoding", "gzip");
        }
        r.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        long total = r.file != null ? r.file.length() : r.body.length;
        long from = 0;
        long to = total - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
        if (r.status == 200 && m != null && m.matches()) {
            from = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) {
                to = Math.min(to, Long.parseLong(m.group(2)));
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            r.status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
        }
        long length = to - from + 1;
        ex.sendResponseHeaders(r.status, length == 0 ? -1 : length);
        try (OutputStream out = ex.getResponseBody()) {
            if (r.file == null) {
                out.write(r.body, (int) from, (int) length);
            } else {
                try (RandomAccessFile f = new RandomAccessFile(r.file, "r")) {
                    f.seek(from);
                    byte[] buf = new byte[65536];
                    for (long left = length; left > 0; ) {
                        int n = f.read(buf, 0, (int) Math.min(buf.length, left));
                        if (n < 0) {
                            break;
                        }
                        out.write(buf, 0, n);
                        left -= n;
                        if (rate > 0) {
                            out.flush();
                            try {
                                Thread.sleep(1000L * n / rate);
                            } catch (InterruptedException e) {
                                break;
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            // the client went away (a paused or cancelled download)
        }
    }

    /** Form fields in the order sent; a name without "=" is a null value, signed as "null". */
    private static void parseForm(String form, Map<String, String> p) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            p.put(name, eq < 0 ? "null" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static Reply json(Object body) {
        Reply r = new Reply(200);
        r.headers.put("Content-Type", "application/json;charset=UTF-8");
        r.body = body.toString().replace("\\/", "/").getBytes(StandardCharsets.UTF_8);
        return r;
    }

    static Reply text(String body) {
        Reply r = new Reply(200);
        r.headers.put("Content-Type", "text/plain;charset=UTF-8");
        r.body = body.getBytes(StandardCharsets.UTF_8);
        return r;
    }

    /** An error as the client reads it: HTTP 200 with an NSP_STATUS header, body ignored. */
    static Reply nsp(int status) {
        Reply r = json("{\"code\":" + status + "}");
        r.headers.put("NSP_STATUS", String.valueOf(status));
        return r;
    }

    // ---- signatures and sessions ----

    /** nsp_key = upper(md5(secret + each name and value in order, nsp_key left out)). */
    static String sign(String secret, Map<String, String> p) {
        StringBuilder sb = new StringBuilder(secret);
        p.forEach((k, v) -> {
            if (!"nsp_key".equals(k)) {
                sb.append(k).append(v);
            }
        });
        return md5(sb.toString()).toUpperCase();
    }

    /**
     * The key must be signed with the request's secret, or with the NSP app secret that the
     * client's connection layer re-signs with after a 109, and nsp_ts be within ten minutes.
     */
    private static boolean signed(Map<String, String> p, String secret) {
        String key = p.get("nsp_key");
        long ts;
        try {
            ts = Long.parseLong(p.get("nsp_ts"));
        } catch (NumberFormatException e) {
            return false;
        }
        return key != null && Math.abs(ts - System.currentTimeMillis() / 1000) < 600
                && (key.equals(sign(String.valueOf(secret), p)) || key.equals(sign(NSP_SECRET, p)));
    }

    private static String appSecret(String appId) {
        return APP_ID.equals(appId) ? APP_SECRET : NSP_APP_ID.equals(appId) ? NSP_SECRET : null;
    }

    private Reply rest(Map<String, String> p) throws Exception {
        String svc = String.valueOf(p.get("nsp_svc"));
        if (p.containsKey("nsp_app")) {
            if (!signed(p, appSecret(p.get("nsp_app")))) {
                return nsp(109);
            }
            switch (svc) {
                case "nsp.auth.createClient":
                    return createClient(p);
                case "nsp.auth.register":
                    return register(p);
                case "nsp.auth.forgotPassword":
                    return forgotPassword(p);
                case "nsp.auth.resetPassword":
                    return resetPassword(p);
                case "nsp.auth.update":
                    return updateAccount(p);
                default:
                    return nsp(404);
            }
        }
        String session = sessions.getProperty(String.valueOf(p.get("nsp_sid")));
        if (session == null) {
            return nsp(6);
        }
        String client = session.substring(0, session.indexOf(' '));
        if (!clients.containsKey(client)) {
            return nsp(107);
        }
        if (!signed(p, clients.getProperty(client))) {
            return nsp(109);
        }
        String account = session.substring(session.indexOf(' ') + 1);
        if ("nsp.user.getInfo".equals(svc)) {
            return userInfo(account, p);
        }
        return files.service(svc, disk(account), p);
    }

    private Reply createClient(Map<String, String> p) throws Exception {
        String id = String.valueOf(100000000L + random.nextInt(900000000));
        String secret = hex(16);
        clients.setProperty(id, secret);
        save("clients", clients);
        return json(new JSONObject().put("client", id).put("secret", secret));
    }

    private Reply stat(Map<String, String> p) throws Exception {
        if (!signed(p, APP_SECRET)) {
            return nsp(109);
        }
        if (!clients.containsKey(String.valueOf(p.get("cid")))) {
            return nsp(107);
        }
        return json(new JSONObject().put("result", "true"));
    }

    private Reply newSession(String account, String client) throws Exception {
        String sid = hex(16);
        sessions.setProperty(sid, client + " " + account);
        save("sessions", sessions);
        return json(new JSONObject().put("session", sid));
    }

    private Reply logout(Map<String, String> p) throws Exception {
        if (!signed(p, NSP_SECRET)) {
            return nsp(109);
        }
        sessions.remove(String.valueOf(p.get("nsp_sid")));
        save("sessions", sessions);
        return json(new JSONObject().put("result", "true"));
    }

    private Reply userInfo(String account, Map<String, String> p) throws Exception {
        String record = accounts.getProperty(account);
        JSONObject all = new JSONObject()
                .put("product.productname", "免费版")
                .put("product.spacecapacity", 5L << 30)
                .put("product.package", "free")
                .put("profile.usedspacecapacity", DiskFiles.usedBytes(disk(account)))
                .put("profile.spaceextcapacity", 0L)
                .put("product.fileuploadsize", 100L << 20)
                .put("user.username", account)
                .put("profile.productid", 1)
                .put("product.linkfilesize", 50L << 20)
                .put("user.uid", record.substring(0, record.indexOf(':')))
                .put("profile.isCloudPhone", "false");
        JSONObject reply = new JSONObject();
        JSONArray attrs = new JSONArray(p.get("attrs"));
        for (int i = 0; i < attrs.length(); i++) {
            if (all.has(attrs.getString(i))) {
                reply.put(attrs.getString(i), all.get(attrs.getString(i)));
            }
        }
        return json(reply);
    }

    // ---- accounts ----

    private String password(String account) {
        String record = accounts.getProperty(account);
        return record.substring(record.indexOf(':') + 1);
    }

    /** Makes an account with its disk, as a registration does. */
    public synchronized void createAccount(String account, String password) throws IOException {
        String uid = String.valueOf(20000 + accounts.size() + 1);
        accounts.setProperty(account, uid + ":" + password);
        save("accounts", accounts);
        for (String root : DiskFiles.ROOTS) {
            new File(dir, "disk/" + uid + "/" + root).mkdirs();
        }
    }

    private void setPassword(String account, String password) throws IOException {
        String record = accounts.getProperty(account);
        accounts.setProperty(account, record.substring(0, record.indexOf(':') + 1) + password);
        save("accounts", accounts);
    }

    /** Texts (a phone number) or mails (an e-mail address) a new 6-digit code; it goes to the log. */
    private String sendCode(String account, String why) throws IOException {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.setProperty(account, code);
        save("codes", codes);
        log((account.contains("@") ? "MAIL to " : "SMS to ") + account + ": " + why + " code " + code);
        return code;
    }

    /** Checks a captcha sent as authCode/key: null when it matches (each code is used once). */
    private Reply checkCaptcha(Map<String, String> p) throws Exception {
        String code = p.get("authCode");
        String token = p.get("key");
        if (code == null || token == null) {
            return nsp(900);
        }
        String expected = (String) codes.remove("captcha." + token);
        save("codes", codes);
        return code.equalsIgnoreCase(expected) ? null : nsp(901);
    }

    /**
     * The Digest login. The first POST gets a 401 challenge; the second carries the Authorization
     * whose response is checked against the stored password (for a phone registration, "mobile",
     * against the SMS code texted with the challenge, which becomes the new account's password).
     * After three wrong passwords the account needs a captcha (900 none, 901 wrong).
     */
    private Reply auth(Map<String, String> p, String authorization) throws Exception {
        if (!signed(p, NSP_SECRET)) {
            return nsp(109);
        }
        String client = String.valueOf(p.get("client"));
        if (!clients.containsKey(client)) {
            return nsp(107);
        }
        String mobile = p.get("mobile");
        if (mobile != null && accounts.containsKey(mobile)) {
            return nsp(1003);
        }
        if (authorization == null) {
            if (mobile != null) {
                sendCode(mobile, "registration");
            }
            String nonce = hex(16);
            codes.setProperty("nonce." + nonce, "1");
            save("codes", codes);
            Reply r = new Reply(401);
            r.headers.put("WWW-Authenticate", "Digest realm=\"" + REALM + "\", qop=\"auth\", nonce=\""
                    + nonce + "\", opaque=\"" + hex(8) + "\"");
            return r;
        }
        Map<String, String> d = new LinkedHashMap<String, String>();
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(authorization);
        while (m.find()) {
            d.put(m.group(1), m.group(2));
        }
        String user = String.valueOf(d.get("username"));
        if (!codes.containsKey("nonce." + d.get("nonce"))) {
            return nsp(501);
        }
        if (mobile != null) {
            String code = codes.getProperty(mobile);
            if (!user.equals(mobile) || code == null || !digestMatches(d, code)) {
                return nsp(501);
            }
            codes.remove("nonce." + d.get("nonce"));
            codes.remove(mobile);
            createAccount(mobile, code);
            return newSession(mobile, client);
        }
        if (!accounts.containsKey(user)) {
            return nsp(500);
        }
        if (failures.getOrDefault(user, 0) >= 3) {
            Reply captcha = checkCaptcha(p);
            if (captcha != null) {
                return captcha;
            }
        }
        if (!digestMatches(d, password(user))) {
            failures.merge(user, 1, Integer::sum);
            return nsp(501);
        }
        failures.remove(user);
        codes.remove("nonce." + d.get("nonce"));
        return newSession(user, client);
    }

    private static boolean digestMatches(Map<String, String> d, String password) {
        String ha1 = md5(d.get("username") + ":" + REALM + ":" + password);
        String ha2 = md5("POST:" + d.get("uri"));
        String expected = md5(ha1 + ":" + d.get("nonce") + ":" + d.get("nc") + ":" + d.get("cnonce") + ":"
                + d.get("qop") + ":" + ha2);
        return REALM.equals(d.get("realm")) && "/auth".equals(d.get("uri")) && expected.equals(d.get("response"));
    }

    private Reply tokenAuth(Map<String, String> p) throws Exception {
        if (!APP_ID.equals(p.get("appID")) || !clients.containsKey(String.valueOf(p.get("cid")))) {
            return nsp(107);
        }
        String account = AccountServer.accountOfToken(p.get("serviceToken"));
        if (account == null) {
            return json(new JSONObject().put("error", "token"));
        }
        if (!accounts.containsKey(account)) {
            createAccount(account, hex(8));
        }
        return newSession(account, p.get("cid"));
    }

    /** E-mail registration: the account is made at once and a welcome mail goes to the log. */
    private Reply register(Map<String, String> p) throws Exception {
        String account = String.valueOf(p.get("account"));
        if (p.containsKey("authCode") || p.containsKey("key")) {
            Reply captcha = checkCaptcha(p);
            if (captcha != null) {
                return captcha;
            }
        }
        if (accounts.containsKey(account)) {
            return nsp(1003);
        }
        String password = new JSONObject(p.get("attributes")).optString("password", "");
        if (!account.contains("@") || password.length() < 6) {
            return json(new JSONObject().put("result", false));
        }
        createAccount(account, password);
        log("MAIL to " + account + ": welcome, your account is ready");
        return json(new JSONObject().put("result", true));
    }

    /** Texts or mails a reset code; the reply is the plain text "true". */
    private Reply forgotPassword(Map<String, String> p) throws Exception {
        if (p.containsKey("authCode") || p.containsKey("key")) {
            Reply captcha = checkCaptcha(p);
            if (captcha != null) {
                return captcha;
            }
        }
        String account = String.valueOf(p.get("account"));
        if (!accounts.containsKey(account)) {
            return nsp(1013);
        }
        sendCode(account, "password reset");
        return text("true");
    }

    private Reply resetPassword(Map<String, String> p) throws Exception {
        String account = String.valueOf(p.get("account"));
        String code = codes.getProperty(account);
        if (!accounts.containsKey(account) || code == null || !code.equals(p.get("code"))) {
            return nsp(551);
        }
        codes.remove(account);
        setPassword(account, String.valueOf(p.get("password")));
        return text("true");
    }

    /** Changes the password; key = md5(md5(account:NSP Passport:old password) + ":" + nsp_ts). */
    private Reply updateAccount(Map<String, String> p) throws Exception {
        String account = String.valueOf(p.get("account"));
        String password = new JSONObject(p.get("attributes")).optString("password", "");
        boolean ok = accounts.containsKey(account) && password.length() > 0
                && md5(md5(account + ":" + REALM + ":" + password(account)) + ":" + p.get("nsp_ts")).equals(p.get("key"));
        if (ok) {
            setPassword(account, password);
        }
        return json(new JSONObject().put("result", String.valueOf(ok)));
    }

    /** A 4-character captcha drawn on a small PNG; its token goes out as the cookie t. */
    private Reply captcha() throws Exception {
        String code = Integer.toString(36 * 36 * 36 + random.nextInt(35 * 36 * 36 * 36), 36).toUpperCase();
        String token = hex(8);
        codes.setProperty("captcha." + token, code);
        save("codes", codes);
        log("CAPTCHA " + token + ": " + code);
        BufferedImage image = new BufferedImage(100, 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 36);
        g.setColor(Color.GRAY);
        for (int i = 0; i < 6; i++) {
            g.drawLine(random.nextInt(100), random.nextInt(36), random.nextInt(100), random.nextInt(36));
        }
        g.setColor(new Color(30, 60, 150));
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
        g.drawString(code, 14, 27);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        Reply r = new Reply(200);
        r.headers.put("Content-Type", "image/png");
        r.headers.put("Set-Cookie", "t=" + token + "; path=/");
        r.body = png.toByteArray();
        return r;
    }

    /** The offered package, unless none is offered or the client already runs its version. */
    private Reply updateXml(Map<String, String> p) throws Exception {
        String file = update.getProperty("file");
        if (file == null || update.getProperty("version").equals(p.get("v"))) {
            return new Reply(404);
        }
        File apk = new File(dir, "update/" + file);
        MessageDigest md = MessageDigest.getInstance("MD5");
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Root><Product ForceUpgrade=\""
                + update.getProperty("force") + "\"><File><FILEMD5>"
                + toHex(md.digest(Files.readAllBytes(apk.toPath()))) + "</FILEMD5><URL>" + url() + "/app/pc/" + file
                + "</URL><VersionCode>" + update.getProperty("version") + "</VersionCode><UpdateInfo>"
                + update.getProperty("notes").replace("&", "&amp;").replace("<", "&lt;") + "</UpdateInfo></File></Product></Root>\n";
        Reply r = text(xml);
        r.headers.put("Content-Type", "text/xml;charset=UTF-8");
        return r;
    }

    // ---- helpers ----

    void log(String line) {
        calls.add(line);
        String stamped = new SimpleDateFormat("HH:mm:ss").format(new Date()) + " " + line;
        System.out.println("[disk] " + stamped);
        synchronized (calls) {
            try (FileWriter w = new FileWriter(new File(dir, "server.log"), StandardCharsets.UTF_8, true)) {
                w.write(stamped + "\n");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private Properties load(String name) throws IOException {
        Properties props = new Properties();
        File f = new File(dir, name + ".properties");
        if (f.exists()) {
            try (FileReader r = new FileReader(f, StandardCharsets.UTF_8)) {
                props.load(r);
            }
        }
        return props;
    }

    private void save(String name, Properties props) throws IOException {
        try (FileWriter w = new FileWriter(new File(dir, name + ".properties"), StandardCharsets.UTF_8)) {
            props.store(w, null);
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return toHex(b);
    }

    static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 255));
        }
        return sb.toString();
    }

    static String md5(String s) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
