// Stand-in for the servers the app talks to, starting with the mtop API gateway: one HTTP server on loopback.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Answers the gateway path with the envelope {"api","v","ret":["CODE::message"],"data"} from the
 * handler registered for the call's api, after checking the session (sid) and its ecode for the
 * APIs that need them. Handlers work on the data files under the data folder (the system property
 * stubs.data, else stubs/data). Also serves the files under the data folder's files/ as the image
 * and file hosts, a request with "Range: bytes=N-" getting the file from byte N (206) and one for a
 * picture in a CDN size and quality ("name_230x230q50.jpg") getting the picture as it is.
 */
public class StubServer {
    public static final String GATEWAY_PATH = "/rest/api3.do";
    /** Files under the data folder's files/ are served below this path (pictures, web resources). */
    public static final String FILES_PATH = "/files/";

    static final ObjectMapper MAPPER = new ObjectMapper();

    private final File dataDir;
    private final Sessions sessions = new Sessions();
    private final Map<String, Api> apis = new ConcurrentHashMap<String, Api>();
    private HttpServer http;
    private ExecutorService executor;

    private static class Api {
        final boolean needSession;
        final boolean needEcode;
        final Handler handler;

        Api(boolean needSession, boolean needEcode, Handler handler) {
            this.needSession = needSession;
            this.needEcode = needEcode;
            this.handler = handler;
        }
    }

    public StubServer() {
        dataDir = new File(System.getProperty("stubs.data", "stubs/data"));
        Carts carts = new Carts();
        register("mtop.tmh.cart.count.get", false, false, new CartCountHandler(carts));
        register("mtop.trade.addBag", true, true, new AddBagHandler(carts));
        register("mtop.tmh.option.get", false, false, new OptionGetHandler());
        register("mtop.tmh.optionitem.get", false, false, new OptionItemGetHandler(this));
        register("mtop.tmh.sku.get", false, false, new SkuGetHandler());
        Favorites favorites = new Favorites();
        register("mtop.tmh.favorite.get", true, true, new FavoriteGetHandler(favorites));
        register("com.taobao.mcl.fav.addCollect", true, true, new AddCollectHandler(favorites));
        register("com.taobao.mcl.fav.delCollects", true, true, new DelCollectsHandler(favorites));
        register("mtop.tmh.index.option.get", false, false, new IndexOptionGetHandler(this));
        register("mtop.tmh.optionminisite.get", false, false, new OptionMinisiteGetHandler(this));
        register("mtop.tmh.optionMarketing.get", false, false, new OptionMarketingGetHandler(this));
        register("mtop.ju.config.miscdata.gets", false, false, new MiscDataGetsHandler());
        register("mtop.ju.common.servertime", false, false, new ServerTimeHandler());
        register("mtop.atlas.getBaseUpdateList", false, false, new UpdateCheckHandler(this));
        register("mtop.taobao.client.getHotPatchUpdate", false, false, new HotPatchHandler(this));
        Accounts accounts = new Accounts(this);
        register("mtop.ju.sys.apptoken", false, false, new AppTokenHandler(accounts));
        register("mtop.ju.sys.login", false, false, new LoginHandler(accounts));
        register("mtop.ju.sys.autologin", false, false, new AutoLoginHandler(accounts));
        register("mtop.ju.sys.alipayLogin", false, false, new AlipayLoginHandler(accounts));
        Addresses addresses = new Addresses();
        register("mtop.ju.deliver.getAddressList", true, true, new AddressListHandler(addresses));
        register("mtop.ju.deliver.createAddress", true, true, new AddressCreateHandler(addresses));
        register("mtop.ju.deliver.editAddress", true, true, new AddressEditHandler(addresses));
        register("mtop.ju.deliver.deleteAddress", true, true, new AddressDeleteHandler(addresses));
    }

    /**
     * Starts the server: java stubs.server.StubServer [port], 8080 by default.
     */
    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("gateway: " + server.gatewayUrl() + " (run the app with -Dmtop.gateway=" + server.gatewayUrl()
                + " -Dimage.server=" + server.fileUrl("") + ")");
    }

    /**
     * Listens on loopback; port 0 picks a free one. Returns the port.
     */
    public synchronized int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.createContext(GATEWAY_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                gateway(exchange);
            }
        });
        http.createContext(FILES_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                file(exchange);
            }
        });
        http.start();
        return http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public String gatewayUrl() {
        InetSocketAddress address = http.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + GATEWAY_PATH;
    }

    /**
     * The URL serving data/files/path.
     */
    public String fileUrl(String path) {
        InetSocketAddress address = http.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + FILES_PATH + path;
    }

    /**
     * The length in bytes of data/files/path, 0 when there is no such file.
     */
    public long fileLength(String path) {
        return new File(new File(dataDir, "files"), path).length();
    }

    public Sessions sessions() {
        return sessions;
    }

    /**
     * Registers the handler answering api. A call to an API needing the session must carry a
     * known sid; one needing the ecode must carry that session's ecode.
     */
    public void register(String api, boolean needSession, boolean needEcode, Handler handler) {
        apis.put(api, new Api(needSession, needEcode, handler));
    }

    private void gateway(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = new HashMap<String, String>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8"), params);
            }
            send(exchange, "application/json; charset=UTF-8", 200, MAPPER.writeValueAsBytes(answer(params)));
        } finally {
            exchange.close();
        }
    }

    private void file(HttpExchange exchange) throws IOException {
        try {
            File root = new File(dataDir, "files").getCanonicalFile();
            String path = exchange.getRequestURI().getPath().substring(FILES_PATH.length());
            File file = new File(root, path).getCanonicalFile();
            if (!file.exists()) { // a picture asked for in a CDN size and quality: the picture itself
                // A name with a size and quality suffix gets the stored picture byte for byte,
                // unlike the image CDN, which scales and recompresses the picture to the size and
                // quality in the name; the suffix is stripped only when no file has the full name.
                file = new File(root, path.replaceFirst("_(\\d+x\\d+[a-z]*?)?(q\\d+)?\\.jpg$", "")).getCanonicalFile();
            }
            if (!file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String type = URLConnection.guessContentTypeFromName(file.getName());
            byte[] body = Files.readAllBytes(file.toPath());
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : 0;
            int status = 200;
            // A start at or past the end of the file gets the whole file with status 200 here,
            // whereas an HTTP server that supports ranges normally answers such a request with 416
            // Range Not Satisfiable.
            if (from > 0 && from < body.length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
                status = 206;
                body = Arrays.copyOfRange(body, from, body.length);
            }
            send(exchange, type == null ? "application/octet-stream" : type, status, body);
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, String type, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    ObjectNode answer(Map<String, String> params) {
        String apiName = params.get("api");
        ObjectNode envelope = MAPPER.createObjectNode();
        envelope.put("api", apiName);
        envelope.put("v", params.get("v"));
        JsonNode data = MAPPER.createObjectNode();
        String ret;
        String reason = null;
        Api api = apiName == null ? null : apis.get(apiName);
        Sessions.Session session = sessions.get(params.get("sid"));
        if (api == null) {
            ret = "FAIL_SYS_API_NOT_FOUNDED::no such API";
        } else if (api.needSession && session == null) {
            ret = "FAIL_SYS_SESSION_EXPIRED::session expired";
        } else if (api.needEcode && (session == null || !session.ecode.equals(params.get("ecode")))) {
            ret = "ERRCODE_FAIL_SYS_ILEGEL_SIGN::illegal sign";
        } else {
            try {
                String dataParam = params.get("data");
                JsonNode input = MAPPER.readTree(dataParam == null ? "{}" : dataParam);
                data = MAPPER.valueToTree(api.handler.handle(new Call(input, session, dataDir)));
                ret = "SUCCESS::call succeeded";
            } catch (ApiException e) {
                ret = e.code + "::" + e.getMessage();
                reason = e.reason;
                if (e.data != null) {
                    data = MAPPER.valueToTree(e.data);
                }
            } catch (Exception e) {
                ret = "FAIL_SYS_SERVICE_INNER_FAULT::" + e;
            }
        }
        if (reason == null) {
            envelope.putArray("ret").add(ret);
        } else {
            envelope.putArray("ret").add(ret).add(reason);
        }
        envelope.set("data", data);
        return envelope;
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
