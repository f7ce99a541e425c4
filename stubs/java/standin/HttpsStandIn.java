// Stand-in for the Weibo and VK HTTPS services: a loopback proxy that the JVM's https.proxyHost and
// https.proxyPort point at. It accepts CONNECT, ends TLS with the certificate the build makes with
// keytool (the test JVM's javax.net.ssl.trustStore), and answers from what it was sent:
// oauth2/access_token gives a token made from the code, or an error when code or client_secret is
// missing; any other path is an API method that gives back, as JSON, the parameters it got.
package standin;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.json.JSONObject;

public class HttpsStandIn {
    private static HttpsStandIn current;
    private final ServerSocket proxy;
    private final SSLContext tls;

    public static synchronized HttpsStandIn Start() throws Exception {
        if (current == null) {
            current = new HttpsStandIn();
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(current.proxy.getLocalPort()));
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
        return current;
    }

    private HttpsStandIn() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance(System.getProperty("javax.net.ssl.trustStoreType", "PKCS12"));
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket client = proxy.accept();
                    new Thread(() -> Tunnel(client)).start();
                } catch (Exception e) {
                    return;
                }
            }
        }, "https-stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    private void Tunnel(Socket client) {
        try (Socket socket = client) {
            String target = ReadHead(new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1")), null);
            OutputStream raw = socket.getOutputStream();
            if (!target.startsWith("CONNECT ")) {
                raw.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes("ISO-8859-1"));
                return;
            }
            raw.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
            raw.flush();
            String host = target.split(" ")[1].split(":")[0];
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(socket, host, socket.getPort(), true);
            secure.setUseClientMode(false);
            BufferedReader in = new BufferedReader(new InputStreamReader(secure.getInputStream(), "ISO-8859-1"));
            int[] length = {0};
            String request = ReadHead(in, length);
            char[] body = new char[length[0]];
            for (int n = 0; n < body.length; ) {
                n += in.read(body, n, body.length - n);
            }
            String[] line = request.split(" ");
            String path = line[1].split("\\?")[0];
            JSONObject params = new JSONObject();
            String query = line[1].contains("?") ? line[1].substring(line[1].indexOf('?') + 1) : "";
            for (String pair : (query + "&" + new String(new String(body).getBytes("ISO-8859-1"), "UTF-8")).split("&")) {
                if (pair.contains("=")) {
                    params.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), "UTF-8"),
                            URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
                }
            }
            int status = 200;
            JSONObject reply;
            if (path.endsWith("/oauth2/access_token")) {
                // Only code and client_secret are checked here; Weibo's authorization-code grant
                // also requires client_id, grant_type and redirect_uri and rejects a request
                // without them.
                if (params.optString("code").isEmpty() || params.optString("client_secret").isEmpty()) {
                    status = 400;
                    reply = new JSONObject().put("error", "invalid_request").put("error_description", "code or client_secret is missing");
                } else {
                    // The uid here is the client_id that was sent, unlike Weibo, which returns the
                    // id of the user who granted access.
                    reply = new JSONObject().put("access_token", "token-" + params.getString("code"))
                            .put("expires_in", 86400).put("uid", params.optString("client_id"));
                }
            } else {
                reply = new JSONObject().put("host", host).put("method", path).put("params", params);
            }
            byte[] bytes = reply.toString().getBytes("UTF-8");
            OutputStream out = secure.getOutputStream();
            out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Bad Request")
                    + "\r\nContent-Type: application/json; charset=UTF-8\r\nContent-Length: " + bytes.length
                    + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
            out.write(bytes);
            out.flush();
            secure.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String ReadHead(BufferedReader in, int[] contentLength) throws Exception {
        String first = in.readLine();
        for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
            if (contentLength != null && header.toLowerCase().startsWith("content-length:")) {
                contentLength[0] = Integer.parseInt(header.substring(15).trim());
            }
        }
        return first == null ? "" : first;
    }
}
