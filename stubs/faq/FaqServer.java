// Stand-in for the outside FAQ site that CardUtil.getFaqUrl names: a small HTTPS server on this
// machine that serves a page per card id from its own data, and 404 for an id it does not hold.
// The site's host name is pointed at it with JVM settings (README), not by changing the URL.
package faq;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FaqServer {

    /**
     * FAQ lines by the 8-digit card id of the page's path.
     */
    private static final Map<String, String[]> FAQ = new HashMap<>();

    static {
        FAQ.put("10000001", new String[]{"Q：这张卡可以作为通常召唤的祭品吗？", "A：可以。"});
        FAQ.put("10000002", new String[]{"Q：对方场上没有怪兽时能否发动效果？", "A：不能，需要以场上1只怪兽为对象。"});
        FAQ.put("10000005", new String[]{"Q：连接召唤成功时效果必须发动吗？", "A：不是，可以选择不发动。"});
    }

    /**
     * Serves https://<host>:port/search/<id> with the key of the given PKCS12 store.
     */
    public static HttpsServer start(String keyStore, String password, int port) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            ks.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/search/", exchange -> {
            String id = exchange.getRequestURI().getPath().substring("/search/".length());
            String[] lines = FAQ.get(id);
            byte[] body = (lines == null ? "<html><body>404</body></html>"
                    : "<html><body><div class=\"wiki\"><ul><li>卡片 " + id + "</li><li>"
                    + String.join("<br>", lines) + "</li></ul></div></body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(lines == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /**
     * Arguments: the PKCS12 store (target/faq/faq.p12 by default), its password and the port.
     */
    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? args[0] : "target/faq/faq.p12", args.length > 1 ? args[1] : "faqstub",
                args.length > 2 ? Integer.parseInt(args[2]) : 443);
        System.out.println("FAQ stand-in listening on 127.0.0.1");
    }
}
