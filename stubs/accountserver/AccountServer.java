/*
 * Stand-in for the app's account server, a sign-in service that is not rebuilt: a small HTTPS
 * server on 127.0.0.1 that keeps users in memory and answers the app's POST /api/sms, /api/users,
 * /api/login and /api/reset with JSON. The codes it would text go to its outbox and are printed.
 * Its certificate, for 127.0.0.1, is made with the JDK's keytool into KEYSTORE on first start; a
 * client trusts it with -Djavax.net.ssl.trustStore=KEYSTORE and the password PASSWORD.
 * Start it with: java stubs/accountserver/AccountServer.java 8443
 */
package accountserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AccountServer {
    private static final Pattern FIELD = Pattern.compile("\"([^\"]+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    public static final String KEYSTORE = "target/account-server.p12";
    public static final String PASSWORD = "account-server";

    private final HttpsServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> passwords = new HashMap<String, String>();
    /** identifier -> {phone, code} of each code sent and not used yet */
    private final Map<String, String[]> codes = new HashMap<String, String[]>();
    /** The texts sent, as "phone code", oldest first. */
    public final List<String> outbox = Collections.synchronizedList(new ArrayList<String>());

    private AccountServer(int port) throws IOException {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/api/", exchange -> {
            try {
                handle(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    /** The TLS context of the certificate in KEYSTORE, which keytool makes when it is missing. */
    private static SSLContext tls() throws IOException {
        File store = new File(KEYSTORE);
        if (!store.exists()) {
            store.getAbsoluteFile().getParentFile().mkdirs();
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            try {
                Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "account-server", "-keyalg", "RSA",
                        "-keysize", "2048", "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "SAN=IP:127.0.0.1",
                        "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", PASSWORD)
                        .inheritIO().start();
                if (p.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        try (InputStream in = new FileInputStream(store)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, PASSWORD.toCharArray());
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Starts a server on the port, or on a free one for port 0. */
    public static AccountServer start(int port) throws IOException {
        return new AccountServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, 1, null);
            return;
        }
        Map<String, String> body = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String phone = body.get("phone");
        String password = body.get("password");
        switch (exchange.getRequestURI().getPath()) {
            case "/api/sms":
                if (phone == null || phone.isEmpty()) {
                    reply(exchange, 400, 1, null);
                    return;
                }
                String code = String.format("%06d", random.nextInt(1000000));
                String identifier = Long.toHexString(random.nextLong());
                codes.put(identifier, new String[] {phone, code});
                outbox.add(phone + " " + code);
                System.out.println("SMS to " + phone + ": " + code);
                reply(exchange, 201, 0, identifier);
                return;
            case "/api/users":
                if (!codeMatches(body) || password == null) {
                    reply(exchange, 400, 1, null);
                } else if (passwords.containsKey(phone)) {
                    reply(exchange, 409, 2, null);
                } else {
                    codes.remove(body.get("identifier"));
                    passwords.put(phone, password);
                    reply(exchange, 201, 0, null);
                }
                return;
            case "/api/login":
                if (password != null && password.equals(passwords.get(phone))) {
                    reply(exchange, 200, 0, null);
                } else {
                    reply(exchange, 401, 1, null);
                }
                return;
            case "/api/reset":
                if (!codeMatches(body) || password == null) {
                    reply(exchange, 400, 1, null);
                } else if (!passwords.containsKey(phone)) {
                    reply(exchange, 404, 2, null);
                } else {
                    codes.remove(body.get("identifier"));
                    passwords.put(phone, password);
                    reply(exchange, 201, 0, null);
                }
                return;
            default:
                reply(exchange, 404, 1, null);
        }
    }

    private boolean codeMatches(Map<String, String> body) {
        String identifier = body.get("identifier");
        String[] sent = identifier == null ? null : codes.get(identifier);
        return sent != null && sent[0].equals(body.get("phone")) && sent[1].equals(body.get("sms_verify"));
    }

    private static Map<String, String> parse(String json) {
        Map<String, String> fields = new HashMap<String, String>();
        Matcher m = FIELD.matcher(json);
        while (m.find()) {
            fields.put(m.group(1), m.group(2).replaceAll("\\\\(.)", "$1"));
        }
        return fields;
    }

    private static void reply(HttpExchange exchange, int status, int rescode, String identifier) throws IOException {
        String json = "{\"rescode\":" + rescode + (identifier == null ? "" : ",\"identifier\":\"" + identifier + "\"") + "}";
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        AccountServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("Account server on 127.0.0.1:" + server.getPort());
    }
}
