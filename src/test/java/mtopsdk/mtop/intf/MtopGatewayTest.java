/*
 * Sends requests through Mtop to a StubServer gateway, whose URL is set in the
 * Mtop.GATEWAY_PROPERTY system property, and maps the responses into output classes with
 * MtopConvert. Request classes carry API_NAME, VERSION, NEED_ECODE and NEED_SESSION fields, public
 * or private, plus business parameters. Response classes extend BaseOutDo and return their data
 * field from getData. Each test starts with no session registered; sessions are opened on the
 * server and handed to registerSessionInfo. The tests cover GET and POST mapping, when the session
 * is sent, and the checks for success, invalid session, bad sign, unknown API and network failure.
 */
package mtopsdk.mtop.intf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopConvert;
import stubs.server.Sessions;
import stubs.server.StubServer;

/**
 * Calls through Mtop to the stand-in gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class MtopGatewayTest {
    private StubServer server;
    private Mtop mtop;

    /**
     * A request with public control fields that needs neither session nor ecode, and sends userId
     * as its one parameter.
     */
    static class CartCountRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.tmh.cart.count.get";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;
        public String userId = "1001";
    }

    /**
     * The same kind of request with private control fields that needs both session and ecode; only
     * currentPage and pageSize are public.
     */
    static class FavoriteRequest implements IMTOPDataObject {
        private String API_NAME = "mtop.tmh.favorite.get";
        private String VERSION = "1.0";
        private boolean NEED_ECODE = true;
        private boolean NEED_SESSION = true;
        public int currentPage = 1;
        public int pageSize = 2;
    }

    /**
     * Output for the cart count API, where data holds the result number.
     */
    public static class CartCount extends BaseOutDo {
        public Count data;

        public Object getData() {
            return data;
        }

        public static class Count {
            public long result;
        }
    }

    /**
     * Output for the favorite API: totalItem arrives as text, and each resource is a plain map.
     */
    public static class FavoritePage extends BaseOutDo {
        public Page data;

        public Object getData() {
            return data;
        }

        public static class Page {
            public String totalItem;
            public List<Map<String, Object>> resourceList;
            public boolean hasMoreData;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        server.start(0);
        // The gateway URL is set before Mtop.instance is called, and tearDown clears it again so
        // later tests are not affected.
        System.setProperty(Mtop.GATEWAY_PROPERTY, server.gatewayUrl());
        mtop = Mtop.instance(RuntimeEnvironment.getApplication(), "600000");
        // Each test starts with no session registered, whatever an earlier test left.
        mtop.registerSessionInfo(null, null, null);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(Mtop.GATEWAY_PROPERTY);
    }

    private MtopResponse call(IMTOPDataObject request, MethodEnum method) {
        // Builds the request with no second argument, sets the HTTP method and returns the raw
        // MtopResponse from syncRequest.
        return mtop.build(request, null).reqMethod(method).syncRequest();
    }

    @Test
    public void getAndPostReachTheServerAndComeBackMapped() {
        CartCount count = (CartCount) MtopConvert.mtopResponseToOutputDO(call(new CartCountRequest(), MethodEnum.GET),
                CartCount.class);
        // The server answers this API with a result of 3.
        assertEquals(3, count.data.result);

        // The favorite API needs a session, so one is opened on the server for user 1001, and its
        // sid and ecode are registered before the POST.
        Sessions.Session session = server.sessions().open("1001");
        mtop.registerSessionInfo(session.sid, session.ecode, "1001");
        FavoritePage page = (FavoritePage) MtopConvert.mtopResponseToOutputDO(
                call(new FavoriteRequest(), MethodEnum.POST), FavoritePage.class);
        assertEquals("3", page.data.totalItem);
        // The second resource's auctionNumId arrives as a string in the map.
        assertEquals("52002", page.data.resourceList.get(1).get("auctionNumId"));
        assertTrue(page.data.hasMoreData);
    }

    @Test
    public void sessionIsSentOnlyWhenRegisteredAndNeeded() {
        // The registered handler answers the cart count API with 1 when the call arrived with a
        // session and 0 otherwise.
        server.register("mtop.tmh.cart.count.get", false, false,
                call -> Collections.singletonMap("result", call.session() == null ? 0 : 1));
        CartCountRequest needsSession = new CartCountRequest();
        needsSession.NEED_SESSION = true;
        Sessions.Session session = server.sessions().open("1001");
        mtop.registerSessionInfo(session.sid, session.ecode, "1001");

        // With a session registered, only the request whose NEED_SESSION is true sends it: 1 here,
        // and 0 for the default request.
        assertEquals(1, call(needsSession, MethodEnum.GET).getDataJsonObject().optInt("result"));
        assertEquals(0, call(new CartCountRequest(), MethodEnum.GET).getDataJsonObject().optInt("result"));
        mtop.registerSessionInfo(null, null, null);
        // Once the session is cleared, even a request that needs one sends none.
        assertEquals(0, call(needsSession, MethodEnum.POST).getDataJsonObject().optInt("result"));
    }

    @Test
    public void responseChecks() throws Exception {
        MtopResponse ok = call(new CartCountRequest(), MethodEnum.GET);
        assertTrue(ok.isApiSuccess());
        assertFalse(ok.isSystemError() || ok.isSessionInvalid() || ok.isNetworkError());
        ObjectMapper json = new ObjectMapper();
        // A response written to JSON and read back with Jackson still passes the success check and
        // keeps its data.
        MtopResponse cached = json.readValue(json.writeValueAsString(ok), MtopResponse.class);
        assertTrue(cached.isApiSuccess());
        assertEquals(3, cached.getDataJsonObject().getLong("result"));

        // Without a registered session, the favorite API reports an invalid session rather than a
        // system error.
        MtopResponse noSession = call(new FavoriteRequest(), MethodEnum.POST);
        assertTrue(noSession.isSessionInvalid());
        assertFalse(noSession.isApiSuccess() || noSession.isSystemError());

        // A real sid with the wrong ecode gives an illegal-sign response, not an invalid session.
        mtop.registerSessionInfo(server.sessions().open("1001").sid, "not-the-ecode", "1001");
        MtopResponse badSign = call(new FavoriteRequest(), MethodEnum.POST);
        assertTrue(badSign.isIllegelSign());
        assertFalse(badSign.isApiSuccess() || badSign.isSessionInvalid());

        CartCountRequest unknown = new CartCountRequest();
        unknown.API_NAME = "mtop.tmh.no.such.api";
        // An API the server does not know counts as a system error.
        MtopResponse notFound = call(unknown, MethodEnum.GET);
        assertTrue(notFound.isSystemError());
        assertFalse(notFound.isApiSuccess());

        server.stop();
        // With the server stopped, the call fails as a network error, not as an API or system
        // error.
        MtopResponse down = call(new CartCountRequest(), MethodEnum.GET);
        assertTrue(down.isNetworkError());
        assertFalse(down.isApiSuccess() || down.isSystemError());
    }
}
