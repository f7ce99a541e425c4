// Stand-in for the game's passport server (PPConfigs.PP_SERVER_URL): the JDK's HTTP server on
// 127.0.0.1 at a free port. It reads {"serviceName","callPara"}, keeps accounts, orders and
// credited purchases in memory and answers {"returnCode","returnMsg","returnObj","returnObjs"}.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class PassportServer {
    public static final int NAME_TAKEN = 1001, NAME_EMPTY = 1002, WRONG_PASSWORD = 1003,
            UNKNOWN_USER = 1004, BAD_LOGIN_KEY = 1005, NO_EMAIL = 1006, BAD_CAPTCHA = 1007,
            UNKNOWN_CHANNEL = 2001, UNKNOWN_ORDER = 2002, BAD_PROOF = 2003, ALREADY_CREDITED = 92103,
            UNKNOWN_SERVICE = 9000;

    static class Account {
        String userName, password = "", email = "", udid, key, timestamp;
        boolean activated;
        final long uid;

        Account(String userName, long uid) {
            this.userName = userName;
            this.uid = uid;
        }
    }

    static class Order {
        final JSONObject request;
        final String channel;
        String storeKey;
        boolean paid;

        Order(String channel, JSONObject request) {
            this.channel = channel;
            this.request = request;
        }
    }

    static class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final HttpServer server;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> udidAccounts = new HashMap<>();
    private final Map<String, String> thirdParty = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Set<String> credited = new HashSet<>();
    private final JSONArray servers = new JSONArray();
    private final JSONArray channels = new JSONArray();
    private long nextId = 1;

    public static PassportServer Start() throws Exception {
        return new PassportServer();
    }

    private PassportServer() throws Exception {
        String[][] gs = {{"1", "Dawn", "7001"}, {"2", "Dusk", "7002"}};
        for (String[] g : gs) {
            servers.put(new JSONObject().put("gsId", g[0]).put("gsName", g[1]).put("gsIp", "127.0.0.1")
                    .put("gsPort", g[2]).put("gsChatIp", "127.0.0.1").put("gsChatPort", "8" + g[2].substring(1))
                    .put("gsDesc", g[1] + " server").put("gsState", "1").put("gsPlatform", "android")
                    .put("gsServiceType", "game").put("gsServiceUrl", "").put("gsCreateDate", "2014-01-01")
                    .put("userCount", "0"));
        }
        String[] kinds = {"ALIPAY_WEB", "KRKT", "KRLG", "KRNHN", "KRSKT", "GOOGLE_IAP", "UNION"};
        for (int i = 0; i < kinds.length; i++) {
            channels.put(new JSONObject().put("pcId", String.valueOf(i + 1)).put("payChannel", kinds[i])
                    .put("appId", "app-" + kinds[i]).put("gId", "1").put("pcState", "1")
                    .put("createTime", "2014-01-01").put("publicKey", "pub-" + kinds[i])
                    .put("secretKey", "secret-" + kinds[i]));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/pp/httpService.do", this::Handle);
        server.start();
    }

    public String Url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/pp/httpService.do";
    }

    public void Stop() {
        server.stop(0);
    }

    private void Handle(HttpExchange exchange) {
        JSONObject reply = new JSONObject();
        try {
            JSONObject call = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            Object result;
            try {
                result = Dispatch(call.getString("serviceName"), call.getJSONObject("callPara"));
                reply.put("returnCode", 0).put("returnMsg", "ok");
            } catch (Failure f) {
                result = "";
                reply.put("returnCode", f.code).put("returnMsg", f.getMessage());
            }
            reply.put("returnObj", "").put("returnObjs", result);
            byte[] body = reply.toString().getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            try {
                exchange.sendResponseHeaders(400, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private synchronized Object Dispatch(String service, JSONObject p) throws Exception {
        switch (service) {
            case "getLoginGameServers":
                return new JSONObject().put("NEED_CAPTCHA", "NO").put("SERVER_DISTRIBUTE", "AUTO")
                        .put("GAME_SERVER", servers).put("RECOMMENT_SERVER_ID", "2");
            case "activeGame": {
                String name = p.optString("userName");
                if (name.isEmpty()) throw new Failure(NAME_EMPTY, "user name is empty");
                if (accounts.containsKey(name)) throw new Failure(NAME_TAKEN, "user name is taken");
                if (!p.optString("captchaChallenge").isEmpty()) CheckCaptcha(p);
                Account a = new Account(name, nextId++);
                a.password = p.optString("userPassword");
                a.activated = true;
                accounts.put(name, a);
                return Login(a);
            }
            case "checkUserActivedJson":
                return Login(CheckPassword(p));
            case "startGameJson": {
                String udid = p.optString("udid");
                Account a = udidAccounts.get(udid);
                if (a == null) {
                    a = new Account("guest" + nextId, nextId++);
                    a.udid = udid;
                    udidAccounts.put(udid, a);
                    accounts.put(a.userName, a);
                }
                return Login(a);
            }
            case "LoginGameByThirdParty": {
                String bound = thirdParty.get(p.optString("loginType") + ":" + p.optString("userId"));
                if (bound == null || p.optString("accessToken").isEmpty())
                    throw new Failure(UNKNOWN_USER, "third-party account is not bound");
                return Login(accounts.get(bound));
            }
            case "validateLoginKey": {
                Account a = Find(p.optString("userName"));
                if (a.key == null || !a.key.equals(p.optString("key")) || !a.timestamp.equals(p.optString("timestamp")))
                    throw new Failure(BAD_LOGIN_KEY, "login key is not valid");
                return new JSONObject().put("userName", a.userName);
            }
            case "changePwd": {
                Account a = CheckPassword(p);
                if (p.optString("newPassword").isEmpty()) throw new Failure(WRONG_PASSWORD, "new password is empty");
                a.password = p.optString("newPassword");
                return new JSONObject().put("userName", a.userName);
            }
            case "forgetPwd": {
                Account a = Find(p.optString("userName"));
                if (a.email.isEmpty()) throw new Failure(NO_EMAIL, "no e-mail is bound");
                return new JSONObject().put("email", a.email);
            }
            case "bindEmail": {
                Account a = CheckPassword(p);
                if (!p.optString("newEmail").contains("@")) throw new Failure(NO_EMAIL, "not an e-mail address");
                a.email = p.optString("newEmail");
                return new JSONObject().put("email", a.email);
            }
            case "checkEmailIsExists": {
                Account a = Find(p.optString("userName"));
                return new JSONObject().put("EMAIL_EXISTS", a.email.isEmpty() ? "NO" : "YES").put("email", a.email);
            }
            case "changeUserNameAndPwd": {
                Account a = udidAccounts.get(p.optString("udid"));
                String name = p.optString("newUserName");
                if (a == null) throw new Failure(UNKNOWN_USER, "no account for this device");
                if (name.isEmpty()) throw new Failure(NAME_EMPTY, "user name is empty");
                if (accounts.containsKey(name) && accounts.get(name) != a) throw new Failure(NAME_TAKEN, "user name is taken");
                accounts.remove(a.userName);
                a.userName = name;
                a.password = p.optString("newPassword");
                a.activated = true;
                accounts.put(name, a);
                return Login(a);
            }
            case "checkGameActivatedByUdid": {
                Account a = udidAccounts.get(p.optString("udid"));
                if (a == null) throw new Failure(UNKNOWN_USER, "no account for this device");
                return new JSONObject().put("ACTIVATED", a.activated ? "YES" : "NO").put("userName", a.userName);
            }
            case "ThirdPartyBind": {
                Account a = CheckPassword(p);
                String bind = p.optString("loginType") + ":" + p.optString("thirdPartyuserID");
                String unBind = p.optString("unBind");
                if (unBind.equalsIgnoreCase("true") || unBind.equalsIgnoreCase("YES") || unBind.equals("1")) {
                    if (!a.userName.equals(thirdParty.get(bind))) throw new Failure(UNKNOWN_USER, "not bound to this user");
                    thirdParty.remove(bind);
                    return new JSONObject().put("bound", false);
                }
                if (p.optString("thirdPartyuserID").isEmpty() || p.optString("accessToken").isEmpty())
                    throw new Failure(UNKNOWN_USER, "third-party id or token is empty");
                thirdParty.put(bind, a.userName);
                return new JSONObject().put("bound", true);
            }
            case "checkCaptcha":
                CheckCaptcha(p);
                return new JSONObject().put("captcha", "OK");
            case "getPayChannel":
                return new JSONObject().put("PAY_CHANNEL", channels);
            case "getPayChannelProduct":
                return new JSONObject().put("PAY_CHANNEL_PRODUCT", Products(Channel(p.optString("pcId"), null)));
            case "pay":
                return "NEW_ORDER".equals(p.optString("payStep")) ? NewOrder(p) : Commit(p);
            case "inGooglePurchaseJson": {
                String token = new JSONObject(p.getString("signedData")).getString("purchaseToken");
                if (!credited.add(token)) throw new Failure(ALREADY_CREDITED, "purchase already credited");
                return new JSONObject().put("purchaseToken", token);
            }
            case "unionPurchaseJson":
                return new JSONObject().put("TN", "TN" + System.currentTimeMillis() + (nextId++));
            default:
                throw new Failure(UNKNOWN_SERVICE, "unknown service " + service);
        }
    }

    private Account Find(String userName) throws Failure {
        Account a = accounts.get(userName);
        if (a == null) throw new Failure(UNKNOWN_USER, "unknown user");
        return a;
    }

    private Account CheckPassword(JSONObject p) throws Failure {
        Account a = Find(p.optString("userName"));
        if (!a.password.equals(p.optString("userPassword"))) throw new Failure(WRONG_PASSWORD, "wrong password");
        return a;
    }

    private void CheckCaptcha(JSONObject p) throws Failure {
        if (!CaptchaProxy.Check(p.optString("captchaChallenge"), p.optString("captchaResponse")))
            throw new Failure(BAD_CAPTCHA, "captcha is wrong");
    }

    private JSONObject Login(Account a) throws Exception {
        a.key = UUID.randomUUID().toString().replace("-", "");
        a.timestamp = String.valueOf(System.currentTimeMillis());
        JSONObject gs = servers.getJSONObject(servers.length() - 1);
        return new JSONObject().put("userName", a.userName).put("U_ID", a.uid).put("key", a.key)
                .put("timestamp", a.timestamp).put("G_TYPE", a.udid != null && !a.activated ? "GUEST" : "USER")
                .put("GS_IP", gs.get("gsIp")).put("GS_PORT", gs.get("gsPort")).put("GS_NAME", gs.get("gsName"))
                .put("GS_CHAT_IP", gs.get("gsChatIp")).put("GS_CHAT_PORT", gs.get("gsChatPort"))
                .put("GS_DESC", gs.get("gsDesc"));
    }

    private JSONObject Channel(String pcId, String payChannel) throws Exception {
        for (int i = 0; i < channels.length(); i++) {
            JSONObject c = channels.getJSONObject(i);
            if (c.getString("pcId").equals(pcId) || c.getString("payChannel").equals(payChannel)) return c;
        }
        throw new Failure(UNKNOWN_CHANNEL, "unknown pay channel");
    }

    private JSONArray Products(JSONObject channel) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 1; i <= 2; i++) {
            list.put(new JSONObject().put("gpId", channel.getString("pcId") + "0" + i)
                    .put("productId", "gem" + i * 100).put("productName", i * 100 + " gems")
                    .put("productDefaultPrice", String.valueOf(i * 1000)).put("productDefaultCurrency", "KRW")
                    .put("productPoint", String.valueOf(i * 100)).put("productState", "1")
                    .put("productType", "inapp").put("productCreateDate", "2014-01-01"));
        }
        return list;
    }

    private JSONObject NewOrder(JSONObject p) throws Exception {
        String channel = p.optString("payChannel");
        JSONObject c = Channel(null, channel);
        String payId = "P" + (nextId++);
        Order order = new Order(channel, p);
        orders.put(payId, order);
        JSONObject reply = new JSONObject().put("pay_id", payId);
        order.storeKey = Md5(c.getString("secretKey") + payId);
        if (channel.equals("KRKT")) {
            reply.put("kt", new JSONObject().put("key", order.storeKey));
        } else if (channel.equals("KRNHN")) {
            reply.put("iapKey", order.storeKey).put("extra", payId).put("appCode", c.getString("appId"))
                    .put("payStep", "COMMIT").put("signature", Md5(order.storeKey + payId));
        }
        return reply;
    }

    private JSONObject Commit(JSONObject p) throws Exception {
        Order order = orders.get(p.optString("pay_id"));
        if (order == null || order.paid) throw new Failure(UNKNOWN_ORDER, "unknown or paid order");
        boolean proof;
        switch (order.channel) {
            case "KRKT":
                proof = Md5(order.storeKey + p.optString("transactionId")).equals(p.optString("key"));
                break;
            case "KRLG":
                proof = !p.optString("ukey").isEmpty() && !p.optString("txid").isEmpty();
                break;
            case "KRNHN":
                proof = Md5(order.storeKey + p.optString("signedData")).equals(p.optString("signature"));
                break;
            case "KRSKT":
                proof = !p.optString("receipt").isEmpty() && !p.optString("tId").isEmpty();
                break;
            default:
                proof = false;
        }
        if (!proof) throw new Failure(BAD_PROOF, "store proof does not match");
        order.paid = true;
        return new JSONObject().put("pay_id", p.optString("pay_id")).put("paid", true);
    }

    public synchronized boolean IsPaid(String payId) {
        Order order = orders.get(payId);
        return order != null && order.paid;
    }

    public synchronized boolean IsCredited(String purchaseToken) {
        return credited.contains(purchaseToken);
    }

    public synchronized int PaidOrders() {
        int n = 0;
        for (Order o : orders.values()) if (o.paid) n++;
        return n;
    }

    public static String Md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")))
            sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
