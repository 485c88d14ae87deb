/*
 * Exercises the request path from BaseBusiness through MtopExtWrapper and MtopExt down to Mtop
 * against a local server that TestGateway starts for each test. Handlers registered on that server
 * under an API name decide what each call answers or throws. Each asynchronous test hands an
 * Outcome to a request and blocks in await until the UI task has ended, then checks which result
 * callback ran. tearDown undoes what tests change (the server, the gateway property, the result
 * checker) so no test leaks state into the next.
 */
package api.mtop.ju.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import api.mtop.atlas.getBaseUpdateList.MtopAtlasGetBaseUpdateListResponse;
import api.mtop.atlas.getBaseUpdateList.MtopAtlasGetBaseUpdateListResponseData;
import api.mtop.ju.model.common.servertime.Request;
import api.mtop.ju.model.common.servertime.Response;

import com.fasterxml.jackson.databind.node.NullNode;
import com.taobao.jusdk.TestGateway;
import com.taobao.jusdk.base.business.BaseBusiness;
import com.taobao.jusdk.base.exception.GenericException;
import com.taobao.jusdk.base.mtopExt.MtopExt;
import com.taobao.jusdk.base.mtopWrapper.CachableRequest;
import com.taobao.jusdk.base.mtopWrapper.INetEventAdapter;
import com.taobao.jusdk.base.mtopWrapper.INetListener;
import com.taobao.jusdk.base.mtopWrapper.MtopExtWrapper;
import com.taobao.jusdk.exception.JuException;
import com.taobao.jusdk.exception.JuLoginCheckCodeException;
import com.taobao.jusdk.exception.JuNotLoginedException;
import com.taobao.jusdk.util.ExpiredTime;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ApiException;
import stubs.server.StubServer;

/**
 * The request path BaseBusiness -> MtopExtWrapper -> MtopExt -> Mtop, through CommonBusiness and
 * the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonBusinessTest {
    /**
     * Handlers for the server-time call are registered under this name, and every server-time
     * request in this class reaches it.
     */
    private static final String TIME_API = "mtop.ju.common.servertime";
    private StubServer server;
    private Application app;

    /** What the listener heard. */
    static class Outcome extends INetEventAdapter {
        /**
         * Stays null when no result callback runs, which the cancel test checks by awaiting null.
         */
        String callback;
        MtopResponse response;
        BaseOutDo out;
        GenericException exception;
        boolean ended;

        @Override
        public void onSuccess(int type, MtopResponse response, BaseOutDo out, Object context) {
            callback = "onSuccess";
            this.out = out;
        }

        @Override
        public void onError(int type, MtopResponse response, Object context) {
            callback = "onError";
            this.response = response;
        }

        @Override
        public void onException(int type, Object context, GenericException e) {
            callback = "onException";
            exception = e;
        }

        @Override
        public void onUITaskEnd(int type, Object context) {
            ended = true;
        }

        /**
         * Waits through TestGateway.until for onUITaskEnd to set ended, then asserts the recorded
         * callback; returning this lets callers read the recorded fields in one expression.
         */
        Outcome await(String expected) throws InterruptedException {
            TestGateway.until(() -> ended);
            assertEquals(expected, callback);
            return this;
        }
    }

    /** The server-time call as one the cache may answer. */
    static class CachableTimeRequest extends Request implements CachableRequest {
        /**
         * Every instance returns the same key, so all requests of this type share one cache entry,
         * which is what lets a repeated call be answered without the server.
         */
        @Override
        public String getCacheKey() {
            return "servertime-test";
        }
    }

    /** Sends the server-time call with an expiry, or synchronously. */
    static class TimeBusiness extends BaseBusiness {
        TimeBusiness(Context context) {
            super(context, null);
        }

        /**
         * The expiry is set before the request starts so the cache lookup for this call uses it.
         */
        void cached(long expiryMillis, INetListener listener) {
            setExpiredTime(new ExpiredTime(expiryMillis, TimeUnit.MILLISECONDS));
            startRequest(CommonBusiness.GET_SERVER_TIME_STAMP, new CachableTimeRequest(), listener, Response.class);
        }

        /**
         * Returns the mapped data instead of calling a listener; with the handler in
         * startRequestSyncReturnsTheData it is the t value as a String.
         */
        Object sync() {
            return startRequestSync(new Request(), Response.class);
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestGateway.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears the gateway system property and reinstalls the default result checker, since some
        // tests replace or remove the checker.
        System.clearProperty(Mtop.GATEWAY_PROPERTY);
        MtopExtWrapper.initDefaultMtopResultChecker();
    }

    private Outcome serverTime(String expected) throws InterruptedException {
        Outcome outcome = new Outcome();
        new CommonBusiness(app).getServerTimeStamp(outcome);
        return outcome.await(expected);
    }

    /**
     * Each call registers a new handler under TIME_API that throws the given failure; the
     * result-checker test relies on the latest registration answering the next call.
     */
    private void failWith(final ApiException failure) {
        server.register(TIME_API, false, false, call -> {
            throw failure;
        });
    }

    @Test
    public void successReachesOnSuccessWithTheMappedResponse() throws Exception {
        Outcome outcome = new Outcome();
        new CommonBusiness(app).checkUpdate("35", 1, "700422", "1.0", outcome);
        MtopAtlasGetBaseUpdateListResponseData data = ((MtopAtlasGetBaseUpdateListResponse) outcome.await("onSuccess").out).getData();
        assertEquals("true", data.hasAvailableUpdate);
        // The update URL is expected to be one the server builds with fileUrl.
        assertEquals(server.fileUrl("update/ladygo-1.1.0.apk"), data.updateInfo.url);
    }

    @Test
    public void resultCheckerTurnsFailedAnswersIntoExceptions() throws Exception {
        // An expired session becomes JuNotLoginedException rather than a plain JuException.
        failWith(new ApiException("FAIL_SYS_SESSION_EXPIRED", "session expired"));
        assertTrue(serverTime("onException").exception instanceof JuNotLoginedException);

        Map<String, String> checkCode = new HashMap<String, String>();
        checkCode.put("checkCodeId", "cc-1");
        checkCode.put("checkCodeUrl", server.fileUrl("checkcode/cc-1.png"));
        // A login failure with the need-check-code error and a map of checkCodeId and checkCodeUrl
        // yields JuLoginCheckCodeException carrying both values.
        failWith(new ApiException("FAIL_BIZ_LOGIN", "login failed", "ERROR_NEED_CHECK_CODE::check code needed", checkCode));
        JuLoginCheckCodeException needsCode = (JuLoginCheckCodeException) serverTime("onException").exception;
        assertEquals("cc-1", needsCode.checkCodeId);
        assertEquals(server.fileUrl("checkcode/cc-1.png"), needsCode.checkCodeUrl);
        // The same error with a JSON null in place of the map falls back to a plain JuException.
        failWith(new ApiException("FAIL_BIZ_LOGIN", "login failed", "ERROR_NEED_CHECK_CODE::check code needed", NullNode.getInstance()));
        assertSame(JuException.class, serverTime("onException").exception.getClass());

        // Any other code gives a plain JuException whose msg1_1 holds the error code.
        failWith(new ApiException("FAIL_BIZ_SOLD_OUT", "sold out"));
        JuException failed = (JuException) serverTime("onException").exception;
        assertSame(JuException.class, failed.getClass());
        assertEquals("FAIL_BIZ_SOLD_OUT", failed.msg1_1);
    }

    @Test
    public void networkErrorsReachOnError() throws Exception {
        // without the app's result checker MtopExt itself sorts the answer
        MtopExt.setMtopResultChecker(null);
        // With the server stopped the call fails at the network level, which arrives at onError,
        // not onException.
        server.stop();
        assertTrue(serverTime("onError").response.isNetworkError());
    }

    @Test
    public void cancelledRequestIsCheckedAndEndsWithoutAnswering() throws Exception {
        // The 300 ms sleep keeps the call in flight so the cancel below happens before any answer.
        server.register(TIME_API, false, false, call -> {
            Thread.sleep(300);
            return Collections.singletonMap("t", "1");
        });
        final AtomicInteger checked = new AtomicInteger();
        // Counts result-checker calls; the cancelled request still passes through the checker
        // exactly once.
        MtopExt.setMtopResultChecker(mr -> checked.incrementAndGet());
        Outcome outcome = new Outcome();
        MtopExtWrapper wrapper = new MtopExtWrapper(app, new Request(), "ttid", outcome, null, null);
        wrapper.startRequest(CommonBusiness.GET_SERVER_TIME_STAMP, Response.class);
        wrapper.cancelRequest();
        // Awaiting null asserts that only onUITaskEnd ran and no result callback did.
        assertTrue(outcome.await(null).ended);
        assertEquals(1, checked.get());
    }

    @Test
    public void cachableRequestIsAnsweredFromTheCacheWithinItsExpiry() throws Exception {
        final AtomicInteger calls = new AtomicInteger();
        // Each server hit answers the running hit count as t, so each answer shows whether that
        // call reached the server.
        server.register(TIME_API, false, false, call -> Collections.singletonMap("t", String.valueOf(calls.incrementAndGet())));
        TimeBusiness business = new TimeBusiness(app);
        String[] answers = new String[3];
        // Trace: call 1 reaches the server and gets 1; call 2, within its 60000 ms expiry and
        // under the same cache key, is answered 1 from the cache; call 3 with expiry 0 reaches the
        // server again and gets 2, so the server counts two hits.
        long[] expiries = {60000, 60000, 0};
        for (int i = 0; i < 3; i++) {
            Outcome outcome = new Outcome();
            business.cached(expiries[i], outcome);
            answers[i] = (String) outcome.await("onSuccess").out.getData();
        }
        assertEquals("1 1 2", answers[0] + " " + answers[1] + " " + answers[2]);
        assertEquals(2, calls.get());
    }

    @Test
    public void startRequestSyncReturnsTheData() throws Exception {
        server.register(TIME_API, false, false, call -> Collections.singletonMap("t", "1234567"));
        assertEquals("1234567", new TimeBusiness(app).sync());
    }
}
