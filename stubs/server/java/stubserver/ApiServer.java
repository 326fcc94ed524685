// Stand-in for the app's backend (the servers behind utils/Config.java), which can't be had here:
// a small HTTP server the app reaches through the JVM proxy settings (http(s).proxyHost/http(s).proxyPort):
// the proxy port tunnels CONNECT to a TLS listener (certificate: stubs/server/stubserver.p12, for *.shop.example,
// which the app JVM trusts by javax.net.ssl.trustStore) and hands any other request to the HTTP listener.
// It routes by path (ProductApi, ShippingCartApi, MyApi, Passport.ashx, detail.ashx) and Action, reads
// the query and the form body, and answers {"flag","msg","data"}; any other path answers a placeholder PNG.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ApiServer {

    /** The request's parameters (query and form body), looked up by name case-insensitively. */
    static class Req {
        final Map<String, String> params = new HashMap<String, String>();

        String get(String name) {
            String v = params.get(name.toLowerCase(Locale.ROOT));
            return v == null || v.equals("null") ? "" : v.trim();
        }

        int getInt(String name, int def) {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        Double getDouble(String name) {
            try {
                return Double.valueOf(get(name));
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    static JSONObject reply(String flag, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("flag", flag);
        o.put("msg", msg);
        if (data != null) {
            o.put("data", data);
        }
        return o;
    }

    static JSONObject ok(Object data) {
        return reply("0", "成功", data);
    }

    static JSONObject ok(String msg, Object data) {
        return reply("0", msg, data);
    }

    static JSONObject fail(String msg) {
        return reply("1", msg, null);
    }

    /** A list answer: an empty list is refused with msg, which the app shows as "no data" (error 888). */
    static JSONObject list(List<?> items, String emptyMsg) {
        if (items.isEmpty()) {
            return fail(emptyMsg);
        }
        JSONArray a = new JSONArray();
        a.addAll(items);
        return ok(a);
    }

    /** One page of a list by pageindex (from 1) and pagesize (default 20); a page past the end is empty. */
    static List<?> page(List<?> items, Req r) {
        int size = Math.max(1, r.getInt("pagesize", 20));
        int from = (Math.max(1, r.getInt("pageindex", 1)) - 1) * size;
        return items.subList(Math.min(from, items.size()), Math.min(from + size, items.size()));
    }

    /** The TLS listener's key and certificate; a test certificate, so its password stands here. */
    public static final String KEYSTORE = "stubs/server/stubserver.p12", KEYSTORE_PASSWORD = "stubserver";

    private final HttpServer server;
    private final HttpsServer tlsServer;
    private final ServerSocket proxy;
    private final ExecutorService executor;
    /** The Actions (lower case) that came on the TLS listener. */
    private final Set<String> tlsActions = ConcurrentHashMap.newKeySet();
    final Store store;
    private final ProductApi productApi;
    private final CartApi cartApi;
    private final MyApi myApi;
    private final byte[] png;

    private ApiServer(int port) throws IOException {
        store = new Store(new File(System.getProperty("stubserver.data", "stubs/server/data.json")));
        productApi = new ProductApi(store);
        cartApi = new CartApi(store);
        myApi = new MyApi(store);
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xDDDDDD));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        png = bytes.toByteArray();
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-api-server");
                t.setDaemon(true);
                return t;
            }
        });
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            }
        };
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(executor);
        server.createContext("/", handler);
        server.start();
        tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        tlsServer.setExecutor(executor);
        tlsServer.createContext("/", handler);
        tlsServer.start();
        proxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                while (!proxy.isClosed()) {
                    try {
                        final Socket client = proxy.accept();
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                tunnel(client);
                            }
                        });
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        });
    }

    private static SSLContext sslContext() throws IOException {
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(KEYSTORE)) {
                keys.load(in, KEYSTORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, KEYSTORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The proxy: reads the request head; CONNECT is tunnelled to the TLS listener, any other request to the HTTP one. */
    private void tunnel(final Socket client) {
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            for (int last = 0, b; last != 0x0d0a0d0a; last = last << 8 | b) {
                if ((b = in.read()) < 0) {
                    client.close();
                    return;
                }
                head.write(b);
            }
            boolean connect = head.toString("ISO-8859-1").startsWith("CONNECT ");
            final Socket origin = new Socket("127.0.0.1", (connect ? tlsServer : server).getAddress().getPort());
            if (connect) {
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n"
                        .getBytes(StandardCharsets.ISO_8859_1));
            } else {
                origin.getOutputStream().write(head.toByteArray());
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    relay(origin, client);
                }
            });
            relay(client, origin);
        } catch (IOException | RuntimeException e) {
            try {
                client.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    /** Copies from's bytes to to until either side closes, then closes both. */
    private static void relay(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            // the other direction closed the sockets
        } finally {
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    /** Starts a server on the port (0 = a free one), seeded from the data file. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    /** The proxy port, for http.proxyPort and https.proxyPort. */
    public int port() {
        return proxy.getLocalPort();
    }

    /** Whether a request of the Action came on the TLS listener. */
    public boolean overTls(String action) {
        return tlsActions.contains(action.toLowerCase(Locale.ROOT));
    }

    public void stop() {
        try {
            proxy.close();
        } catch (IOException ignored) {
            // already closed
        }
        server.stop(0);
        tlsServer.stop(0);
        executor.shutdownNow();
    }

    /** The SMS code last sent to the phone (there is no SMS here; the server also prints it). */
    public String smsCode(String phone) {
        synchronized (store) {
            return store.smsCodes.get(phone);
        }
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in API server on 127.0.0.1:" + s.port()
                + " (app JVM: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port()
                + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + s.port() + " -Djavax.net.ssl.trustStore=" + KEYSTORE
                + " -Djavax.net.ssl.trustStorePassword=" + KEYSTORE_PASSWORD + " -Djavax.net.ssl.trustStoreType=PKCS12)");
    }

    private void serve(HttpExchange exchange) throws IOException {
        // Through the HTTP proxy the request line carries an absolute URI; getPath() is the same either way.
        String path = exchange.getRequestURI().getPath();
        String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
        if (!name.equals("productapi") && !name.equals("shippingcartapi") && !name.equals("myapi")
                && !name.equals("passport.ashx") && !name.equals("detail.ashx")) {
            send(exchange, 200, "image/png", png);
            return;
        }
        Req r = new Req();
        parseForm(exchange.getRequestURI().getRawQuery(), r);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        parseForm(new String(body.toByteArray(), StandardCharsets.UTF_8), r);
        String action = r.get("Action");
        if (exchange instanceof HttpsExchange) {
            tlsActions.add(action.toLowerCase(Locale.ROOT));
        }
        JSONObject answer;
        synchronized (store) {
            answer = route(name, action.toLowerCase(Locale.ROOT), r);
        }
        if (answer == null) {
            answer = fail("未知的接口：" + action);
        }
        send(exchange, 200, "application/json; charset=UTF-8",
                JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject route(String path, String action, Req r) {
        if (path.equals("productapi") || path.equals("detail.ashx")) {
            switch (action) {
                case "getcitys": return productApi.getCitys();
                case "getbusinesscirclelist": return productApi.getBusinessCircleList(r);
                case "getbusinesscircle": return productApi.getBusinessCircle(r);
                case "getbusinesslocationlist": return productApi.getBusinessLocationList(r);
                case "getshoplistin": return productApi.getShopListIn(r);
                case "getcategorysuppliernews": return productApi.getCategorySupplierNews(r);
                case "getstoreprofile": return productApi.getStoreProfile(r);
                case "getadvertisementlist": return productApi.getAdvertisementList(r);
                case "getrecommendcategorylist": return productApi.getRecommendCategoryList(r);
                case "getshowcaseproductlist": return productApi.getShowcaseProductList(r);
                case "getadvertisementproductlist": return productApi.getAdvertisementProductList(r);
                case "getactivitypage": return productApi.getAdvertisementProductList(r);
                case "getproductlist": return productApi.getProductList(r);
                case "getproductdetail": return productApi.getProductDetail(r);
                case "getskus": return productApi.getSkus(r);
                case "addcoupon": return productApi.addCoupon(r);
                default: return null;
            }
        }
        if (path.equals("shippingcartapi")) {
            switch (action) {
                case "getshoppingcartproductlist": return cartApi.getShoppingCartProductList(r);
                case "getcouponlist": return cartApi.getCouponList(r);
                case "confirm": return cartApi.confirm(r);
                case "onsubmitcheck": return cartApi.onSubmitCheck(r);
                case "getshippingaddress": return myApi.getShippingAddress(r);
                case "deleteshippingaddress": return myApi.deleteShippingAddress(r);
                default: return null;
            }
        }
        if (path.equals("passport.ashx")) {
            switch (action) {
                case "sendphonemessage": return myApi.sendPhoneMessage(r);
                case "login": return myApi.login(r);
                default: return null;
            }
        }
        switch (action) {
            case "getappversion": return ok(store.data.getJSONObject("appVersion"));
            case "getaddresslist": return myApi.getAddressList(r);
            case "addaddress": return myApi.addAddress(r);
            case "updateaddress": return myApi.updateAddress(r);
            case "deleteaddress": return myApi.deleteAddress(r);
            case "isdefaultaddress": return myApi.isDefaultAddress(r);
            case "addshippingaddress": return myApi.addShippingAddress(r, false);
            case "updateshippingaddress": return myApi.addShippingAddress(r, true);
            case "deleteshippingaddress": return myApi.deleteShippingAddress(r);
            case "getorderlist": return myApi.getOrderList(r);
            case "getorderdetail": return myApi.getOrderDetail(r);
            case "getdefaultorder": return myApi.getDefaultOrder(r);
            case "cancelorder": return myApi.cancelOrder(r);
            case "finishorder": return myApi.finishOrder(r);
            case "deleteorderrecord": return myApi.deleteOrderRecord(r);
            case "addordercomplain": return myApi.addOrderComplain(r);
            case "getordercomplain": return myApi.getOrderComplain(r);
            case "cancleordercomplain": return myApi.cancelOrderComplain(r);
            case "getordermessagelist": return myApi.getOrderMessageList(r);
            case "deleteordermessage": return myApi.deleteOrderMessage(r);
            case "getcomplainmessagelist": return myApi.getComplainMessageList(r);
            case "updatecomplain": return myApi.updateComplain(r);
            case "deletecomplain": return myApi.deleteComplain(r);
            case "getcouponlist": return myApi.getCouponList(r);
            default: return null;
        }
    }

    private static void parseForm(String text, Req r) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!k.isEmpty()) {
                r.params.put(k.toLowerCase(Locale.ROOT), v);
            }
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
