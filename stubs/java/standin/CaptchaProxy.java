// Stand-in for the captcha service GetCaptcha fetches: a plain HTTP proxy on 127.0.0.1 that the
// JVM's http.proxyHost and http.proxyPort point at (loopback stays off the proxy). It answers
// each challenge request with a fresh challenge in the text form of the captcha script, and
// keeps each challenge's answer for the passport server stand-in to check.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CaptchaProxy {
    private static final Map<String, String> answers = new ConcurrentHashMap<>();
    private static CaptchaProxy current;
    private final HttpServer server;

    public static synchronized CaptchaProxy Start() throws Exception {
        if (current == null) {
            current = new CaptchaProxy();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(current.server.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
        return current;
    }

    private CaptchaProxy() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/recaptcha/api/challenge", this::Challenge);
        server.start();
    }

    public static String AnswerFor(String challenge) {
        return answers.get(challenge);
    }

    public static boolean Check(String challenge, String response) {
        String answer = answers.remove(challenge);
        return answer != null && answer.equalsIgnoreCase(response.trim());
    }

    private void Challenge(HttpExchange exchange) throws java.io.IOException {
        String challenge = UUID.randomUUID().toString().replace("-", "");
        String answer = Integer.toString(100000 + new Random().nextInt(900000));
        answers.put(challenge, answer);
        String query = exchange.getRequestURI().getQuery();
        String site = query != null && query.startsWith("k=") ? query.substring(2) : "";
        String script = "var RecaptchaState = {\n    site : '" + site + "',\n    challenge : '" + challenge
                + "',\n    is_incorrect : false,\n    timeout : 1800\n};\n";
        byte[] body = script.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/javascript");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
