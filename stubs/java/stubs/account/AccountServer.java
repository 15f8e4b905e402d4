package stubs.account;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the account (sign-in) server the account SDK talks to: the /AccountServer/...
 * endpoints its requests call, answering in the XML its parsers read. A plain local stand-in for
 * runs and tests, bound to 127.0.0.1; the app reaches it with -Dmediaq.server=http://127.0.0.1:PORT.
 *
 * Accounts are kept in the folder it is given (accounts/NAME.properties; passwords are compared as
 * the client sends them), the tokens it issues in tokens.properties there. isValidToken and
 * accountOfToken let another stand-in in the same process check a token.
 *
 * Errors it gives: 70002001 no such account, 70002003 wrong password, 70002002 account exists,
 * 70002039 uplink SMS not yet received, 70002013 device not bound to the user, 70001201 wrong SMS
 * code or security address.
 *
 * An account's security address is its own name (an e-mail address, or a phone number whose
 * country code is what precedes its last 11 digits). The SMS codes and mails it "sends" go to
 * server.log in its folder and to standard output with an [account] prefix.
 *
 * The uplink SMS the phone sends to the access number reaches it through deliverSms (the carrier's
 * part); the country of every client IP is the one set with setCountry ("CN" by default).
 */
public final class AccountServer {
    public static final String SMS_ACCESS_NUMBER = "10690000";

    private static final Map<String, String> TOKENS = new ConcurrentHashMap<String, String>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String AGREEMENT_VERSION = "1";
    private static final String TERMS = "Terms of use: the account is yours alone; keep its password secret.";
    private static final String PRIVACY = "Privacy policy: we keep your account name, password and devices"
            + " only to sign you in.";

    private final File dir;
    private final HttpServer server;
    /** SMS text received at the access number, to the phone number it came from. */
    private final Map<String, String> smsInbox = new ConcurrentHashMap<String, String>();
    /** The last SMS code sent, to the phone number it went to. */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    private volatile String country = "CN";

    /** Starts the server on 127.0.0.1 at the port (0: a free one), keeping its data in dir. */
    public AccountServer(File dir, int port) throws IOException {
        this.dir = dir;
        new File(dir, "accounts").mkdirs();
        Properties tokens = load(new File(dir, "tokens.properties"));
        for (String token : tokens.stringPropertyNames()) {
            TOKENS.put(token, tokens.getProperty(token));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/AccountServer/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static boolean isValidToken(String token) {
        return token != null && TOKENS.containsKey(token);
    }

    /** The account name a token was issued to, null if none. */
    public static String accountOfToken(String token) {
        return token == null ? null : TOKENS.get(token);
    }

    /** Creates an account (a phone number is written "00" and digits). */
    public synchronized void addAccount(String name, String password) throws IOException {
        Properties account = new Properties();
        account.setProperty("password", password);
        account.setProperty("userID", String.valueOf(10000000 + RANDOM.nextInt(90000000)));
        account.setProperty(name.contains("@") ? "securityEmail" : "securityPhone", name);
        save(accountFile(name), account);
    }

    /** The carrier's part: an SMS with this text reached the access number from this phone. */
    public void deliverSms(String fromPhone, String text) {
        smsInbox.put(text.trim(), fromPhone);
    }

    public void setCountry(String iso) {
        country = iso;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String op = path.substring(path.lastIndexOf('/') + 1);
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String reply;
        try {
            synchronized (this) {
                reply = "login".equals(op) ? formLogin(body) : answer(op, parse(body));
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String answer(String op, Map<String, String> req) throws IOException {
        Map<String, String> out = new LinkedHashMap<String, String>();
        String name = req.get("userAccount");
        Properties account = name == null ? null : load(accountFile(name));
        if (account != null && account.isEmpty()) {
            account = null;
        }
        switch (op) {
        case "userLoginAuth":
            if (account == null) {
                return error(70002001, "account not exist");
            }
            if (!account.getProperty("password").equals(req.get("password"))) {
                return error(70002003, "password error");
            }
            bindDevice(name, account, req);
            out.put("userID", account.getProperty("userID"));
            out.put("siteID", "1");
            out.put("ServiceToken", issueToken(name));
            return ok(out);
        case "chkHasPasswdAcct":
            out.put("existCloudAccount", account == null ? "0" : "1");
            out.put("acctSecurityFlag", account == null ? "00" : (account.containsKey("securityEmail") ? "1" : "0")
                    + (account.containsKey("securityPhone") ? "1" : "0"));
            out.put("siteID", "1");
            return ok(out);
        case "getUpSMSAccessCode":
            out.put("smsAccessCode", SMS_ACCESS_NUMBER);
            out.put("countryCode", country);
            return ok(out);
        case "userSMSAuth":
            return smsAuth(req);
        case "getCountryByIP":
            out.put("countryCode", country);
            return ok(out);
        case "modifyPassword":
            if (account == null) {
                return error(70002001, "account not exist");
            }
            if (!account.getProperty("password").equals(req.get("oldPassword"))) {
                return error(70002003, "password error");
            }
            account.setProperty("password", req.get("newPassword"));
            save(accountFile(name), account);
            return ok(out);
        case "registerUser":
            if (account != null) {
                return error(70002002, "account exist");
            }
            if ("2".equals(req.get("accountType")) && !codeMatches(name, req.get("verifyCode"))) {
                return error(70001201, "verify code error");
            }
            addAccount(name, req.get("password"));
            return ok(out);
        case "getSMSAuthCode":
            if ("1".equals(req.get("reqType")) && account != null) {
                return error(70002002, "account exist");
            }
            String code = String.valueOf(100000 + RANDOM.nextInt(900000));
            smsCodes.put(name, code);
            log("SMS to " + name + ": code " + code);
            return ok(out);
        case "getUserSecurityInfo":
            if (account == null) {
                return error(70002001, "account not exist");
            }
            StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><Rsp><result resultCode=\"0\"/>");
            tag(xml, "securityEmail", account.getProperty("securityEmail"));
            String phone = account.getProperty("securityPhone");
            if (phone != null) {
                int split = phone.startsWith("00") && phone.length() > 13 ? phone.length() - 11 : 0;
                xml.append("<securityPhone countryCode=\"").append(split > 0 ? "+" + phone.substring(2, split) : "")
                        .append("\">").append(phone.substring(split)).append("</securityPhone>");
            }
            return xml.append("</Rsp>").toString();
        case "resetPwdByEmail":
            if (account == null) {
                return error(70002001, "account not exist");
            }
            if (!req.get("securityEmail").equals(account.getProperty("securityEmail"))) {
                return error(70001201, "not a security address");
            }
            log("MAIL to " + req.get("securityEmail") + ": reset the password of " + name + " with key " + issueToken(name));
            return ok(out);
        case "resetPwdByPhone":
            if (account == null) {
                return error(70002001, "account not exist");
            }
            if (!req.get("securityPhone").equals(account.getProperty("securityPhone"))
                    || !codeMatches(req.get("securityPhone"), req.get("smsAuthCode"))) {
                return error(70001201, "verify code error");
            }
            account.setProperty("password", req.get("newPassword"));
            save(accountFile(name), account);
            return ok(out);
        case "getAgreement":
            String text = "2".equals(req.get("agreementType")) ? PRIVACY : TERMS;
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            ZipOutputStream entries = new ZipOutputStream(zip);
            entries.putNextEntry(new ZipEntry("agreement.txt"));
            entries.write(text.getBytes(StandardCharsets.UTF_8));
            entries.close();
            out.put("agreeVersion", AGREEMENT_VERSION);
            out.put("agreementZip", Base64.getEncoder().encodeToString(zip.toByteArray()));
            return ok(out);
        case "registerPrepare":
        case "opLog":
        case "chgSubscription":
            return ok(out);
        default:
            return userOp(op, req);
        }
    }

    /** The requests that name the user by userID. */
    private String userOp(String op, Map<String, String> req) throws IOException {
        String name = nameOfUserId(req.get("userID"));
        if (name == null) {
            return op.equals("updateUserInfo") || op.equals("updDeviceInfo") || op.equals("getUserInfo")
                    ? error(70002001, "account not exist") : null;
        }
        Properties account = load(accountFile(name));
        Map<String, String> out = new LinkedHashMap<String, String>();
        switch (op) {
        case "updateUserInfo":
            for (String field : new String[] {"nickName", "languageCode", "gender", "birthDate", "nationalCode"}) {
                if (req.containsKey(field)) {
                    account.setProperty(field, req.get(field));
                }
            }
            save(accountFile(name), account);
            return ok(out);
        case "updDeviceInfo":
            String key = "device." + req.get("deviceID");
            if (account.getProperty(key + ".deviceType") == null) {
                return error(70002013, "device not bound");
            }
            account.setProperty(key + ".deviceAliasName", String.valueOf(req.get("deviceAliasName")));
            save(accountFile(name), account);
            out.put("updCount", "1");
            return ok(out);
        default:
            StringBuilder xml = new StringBuilder("<userInfo>");
            for (String field : new String[] {"nickName", "languageCode", "gender", "birthDate", "nationalCode"}) {
                tag(xml, field, account.getProperty(field));
            }
            xml.append("</userInfo><userDeviceList>");
            for (String p : account.stringPropertyNames()) {
                if (p.startsWith("device.") && p.endsWith(".deviceType")) {
                    String id = p.substring(7, p.length() - 11);
                    xml.append("<deviceInfo>");
                    tag(xml, "deviceID", id);
                    for (String field : new String[] {"deviceType", "terminalType", "deviceAliasName"}) {
                        tag(xml, field, account.getProperty("device." + id + "." + field));
                    }
                    xml.append("</deviceInfo>");
                }
            }
            xml.append("</userDeviceList><userAcctInfoList><userAccountInfo>");
            tag(xml, "accountType", name.contains("@") ? "1" : name.matches("(00)?[0-9]+") ? "2" : "0");
            tag(xml, "userAccount", name);
            tag(xml, "accountState", "1");
            xml.append("</userAccountInfo></userAcctInfoList>");
            return "<?xml version='1.0' encoding='UTF-8'?><GetUserInfoRsp><result resultCode=\"0\"/>" + xml
                    + "</GetUserInfoRsp>";
        }
    }

    /** Login, or registration of the phone's new account, by the auth code of an uplink SMS. */
    private String smsAuth(Map<String, String> req) throws IOException {
        String phone = smsInbox.remove(String.valueOf(req.get("authCode")).trim());
        if (phone == null) {
            return error(70002039, "sms not received");
        }
        Properties account = load(accountFile(phone));
        String flag = "0";
        if (account.isEmpty()) {
            String password = req.get("password");
            addAccount(phone, password != null ? password : Long.toHexString(RANDOM.nextLong()));
            account = load(accountFile(phone));
            flag = "1";
        }
        bindDevice(phone, account, req);
        Map<String, String> out = new LinkedHashMap<String, String>();
        out.put("resultFlag", flag);
        out.put("userAccount", phone);
        out.put("phoneNumber", phone);
        out.put("userID", account.getProperty("userID"));
        out.put("siteID", "1");
        out.put("ServiceToken", issueToken(phone));
        return ok(out);
    }

    /** The form login: "ac=NAME&pw=PASSWORD&..." in, a query string out. */
    private String formLogin(String body) throws IOException {
        Map<String, String> req = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                req.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String name = req.get("ac");
        Properties account = name == null ? new Properties() : load(accountFile(name));
        if (account.isEmpty()) {
            return "resultCode=70002001&errorCode=account not exist";
        }
        if (!account.getProperty("password").equals(req.get("pw"))) {
            return "resultCode=70002003&errorCode=password error";
        }
        return "resultCode=0&userID=" + account.getProperty("userID") + "&TGC=" + issueToken(name) + "&siteID=1";
    }

    private void bindDevice(String name, Properties account, Map<String, String> req) throws IOException {
        // a phone without a device id is known by the uuid its request carries
        String id = req.get("deviceID") != null ? req.get("deviceID") : req.get("uuid");
        if (id == null) {
            return;
        }
        for (String field : new String[] {"deviceType", "terminalType", "deviceAliasName"}) {
            account.setProperty("device." + id + "." + field, String.valueOf(req.get(field)));
        }
        save(accountFile(name), account);
    }

    /** Whether the code is the last one sent to the phone; a code is used once. */
    private boolean codeMatches(String phone, String code) {
        return code != null && code.equals(smsCodes.get(phone)) && smsCodes.remove(phone) != null;
    }

    private void log(String line) throws IOException {
        System.out.println("[account] " + line);
        FileWriter writer = new FileWriter(new File(dir, "server.log"), StandardCharsets.UTF_8, true);
        try {
            writer.write(line + "\n");
        } finally {
            writer.close();
        }
    }

    private String issueToken(String name) throws IOException {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xff));
        }
        TOKENS.put(token.toString(), name);
        Properties tokens = new Properties();
        tokens.putAll(TOKENS);
        save(new File(dir, "tokens.properties"), tokens);
        return token.toString();
    }

    private String nameOfUserId(String userId) throws IOException {
        File[] files = new File(dir, "accounts").listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (userId != null && userId.equals(load(file).getProperty("userID"))) {
                String fileName = file.getName();
                return java.net.URLDecoder.decode(fileName.substring(0, fileName.length() - 11), "UTF-8");
            }
        }
        return null;
    }

    private File accountFile(String name) throws IOException {
        return new File(new File(dir, "accounts"), URLEncoder.encode(name, "UTF-8") + ".properties");
    }

    private static String ok(Map<String, String> values) {
        StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><Rsp><result resultCode=\"0\"/>");
        for (Map.Entry<String, String> e : values.entrySet()) {
            tag(xml, e.getKey(), e.getValue());
        }
        return xml.append("</Rsp>").toString();
    }

    private static String error(int code, String desc) {
        StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><Rsp><result resultCode=\"" + code + "\"/>");
        tag(xml, "errorCode", String.valueOf(code));
        tag(xml, "errorDesc", desc);
        return xml.append("</Rsp>").toString();
    }

    private static void tag(StringBuilder xml, String name, String value) {
        if (value != null) {
            xml.append('<').append(name).append('>').append(value.replace("&", "&amp;").replace("<", "&lt;"))
                    .append("</").append(name).append('>');
        }
    }

    /** Leaf elements of a request body, by tag name (the first of each name). */
    private static Map<String, String> parse(String body) throws Exception {
        Map<String, String> values = new LinkedHashMap<String, String>();
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
        NodeList nodes = doc.getElementsByTagName("*");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element element = (Element) nodes.item(i);
            boolean leaf = true;
            for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
                leaf &= child.getNodeType() != Node.ELEMENT_NODE;
            }
            if (leaf && !values.containsKey(element.getTagName())) {
                values.put(element.getTagName(), element.getTextContent());
            }
        }
        return values;
    }

    private static Properties load(File file) throws IOException {
        Properties properties = new Properties();
        if (file.exists()) {
            InputStream in = new FileInputStream(file);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        }
        return properties;
    }

    private static void save(File file, Properties properties) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            properties.store(out, null);
        } finally {
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0;) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
