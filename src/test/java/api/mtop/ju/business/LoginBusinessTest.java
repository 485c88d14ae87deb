/*
 * Logs users in through LoginBusiness against the server started by TestGateway and checks which
 * outcome reached a Recorder, a LoginListener that keeps the type, data, exception or error of its
 * one answer. The login and favorites helpers start a call and block in await until a callback
 * sets done. favorites sends a request that needs a session, so it shows whether a login
 * registered one. The stored local user and the server's per-user state carry from one call to the
 * next within a test, so the order of steps matters.
 */
package api.mtop.ju.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import api.mtop.ju.listener.LoginListener;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.taobao.jusdk.TestGateway;
import com.taobao.jusdk.Ju;
import com.taobao.jusdk.base.exception.GenericException;
import com.taobao.jusdk.base.model.BaseNetRequest;
import com.taobao.jusdk.base.model.BaseNetResponse;
import com.taobao.jusdk.base.mtopWrapper.MtopExtWrapper;
import com.taobao.jusdk.exception.JuException;
import com.taobao.jusdk.exception.JuLoginCheckCodeException;
import com.taobao.jusdk.model.JuUser;
import com.taobao.jusdk.model.LocalUser;

import java.io.File;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/**
 * The login flows of LoginBusiness against the stand-in server (users in stubs/data/users.json).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginBusinessTest {
    private StubServer server;
    private Context app;

    /** A call needing the session and its ecode. */
    public static class FavoriteRequest extends BaseNetRequest {
        private String API_NAME = "mtop.tmh.favorite.get";
        private String VERSION = "1.0";
        private boolean NEED_ECODE = true;
        private boolean NEED_SESSION = true;
    }

    public static class FavoriteResponse extends BaseNetResponse {
        public Map<String, Object> data;

        @Override
        public Object getData() {
            return data;
        }
    }

    /** Records the one outcome the app's login listener reports. */
    public static class Recorder extends LoginListener {
        /**
         * Stays -1 until a callback records the type of the call that answered, such as LOGIN or
         * AUTO_LOGIN.
         */
        public int type = -1;
        public Object data;
        public GenericException exception;
        public MtopResponse error;
        boolean done;

        public Recorder(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int type, MtopResponse response, BaseOutDo pojo, Object context) {
            // The app listener's own success handling runs before the recorder notes the answer;
            // the other two callbacks record only and do not call up.
            super.onSuccess(type, response, pojo, context);
            this.type = type;
            // A success without a body still counts as an answer, with data left null.
            data = pojo == null ? null : pojo.getData();
            done = true;
        }

        @Override
        public void onException(int type, Object context, GenericException e) {
            this.type = type;
            exception = e;
            done = true;
        }

        @Override
        public void onError(int type, MtopResponse response, Object context) {
            this.type = type;
            error = response;
            done = true;
        }
    }

    public static Recorder await(Recorder recorder) throws InterruptedException {
        TestGateway.until(() -> recorder.done);
        // Once until returns, this fails the test with "no answer" if no callback set done.
        assertTrue("no answer", recorder.done);
        return recorder;
    }

    public static Recorder login(Context app, String nick, String password, String checkCode, String checkCodeId)
            throws InterruptedException {
        Recorder recorder = new Recorder(app);
        new LoginBusiness(app, null).login(nick, password, checkCode, checkCodeId, recorder);
        return await(recorder);
    }

    public static Recorder favorites(Context app) throws InterruptedException {
        Recorder recorder = new Recorder(app);
        // Sends FavoriteRequest straight through MtopExtWrapper, outside LoginBusiness, so it
        // succeeds only with a session a login left registered.
        new MtopExtWrapper(app, new FavoriteRequest(), null, recorder, null, null).startRequest(1, FavoriteResponse.class);
        return await(recorder);
    }

    @Before
    public void setUp() throws Exception {
        server = TestGateway.start();
        // the process's context: Ju and MtopExt (so the auto-login too) keep the first one they get
        app = Ju.getInstance().getContext();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void passwordLoginRegistersTheSessionAndAutoLoginUsesTheStoredToken() throws Exception {
        Recorder login = login(app, "lin_xiaomei", "summer-dress-15", null, null);
        // A password login answers with the LOGIN type, and its data is the logged-in JuUser.
        assertEquals(LoginBusiness.LOGIN, login.type);
        JuUser user = (JuUser) login.data;
        assertEquals("1001", user.userId);
        assertEquals(user.sid, Ju.getInstance().getJuUser().sid);
        // The login also stored the username and token on the device, which loginWithLocalData
        // reads later in this test.
        LocalUser local = LocalUser.loadLocalData(app);
        assertEquals("lin_xiaomei", local.username);
        assertEquals(user.token, local.token);
        // doWithNewUser registered the session with Mtop, so a call needing it passes
        assertNotNull(favorites(app).data);

        Recorder auto = new Recorder(app);
        new LoginBusiness(app, null).loginWithLocalData(auto);
        assertEquals(LoginBusiness.AUTO_LOGIN, await(auto).type);
        assertEquals("1001", ((JuUser) auto.data).userId);
        // The auto-login goes through the stored token rather than the old session: same user, but
        // a new sid.
        assertNotEquals(user.sid, ((JuUser) auto.data).sid);
    }

    @Test
    public void wrongPasswordsAnswerFailThenACheckCodeTheLoginMustCarry() throws Exception {
        // The first wrong password gives a plain "FAIL" with no check code.
        JuException wrong = (JuException) login(app, "chen_yu", "canvas", null, null).exception;
        assertEquals("FAIL", wrong.msg1_1);
        assertFalse(wrong instanceof JuLoginCheckCodeException);

        // The second wrong password for the same user asks for a check code and supplies its id
        // and image URL.
        JuLoginCheckCodeException check = (JuLoginCheckCodeException) login(app, "chen_yu", "tote", null, null).exception;
        // from now on the right password alone is not enough
        assertTrue(login(app, "chen_yu", "canvas#tote", null, null).exception instanceof JuLoginCheckCodeException);

        String code = null;
        // Finds the code for the image the server pointed to by matching the file name at the end
        // of checkCodeUrl against the entries in checkcodes.json.
        for (JsonNode entry : new ObjectMapper().readTree(new File("stubs/data/checkcodes.json"))) {
            if (check.checkCodeUrl.endsWith("/" + entry.get("image").asText())) {
                code = entry.get("code").asText();
            }
        }
        // With the code and its id, the right password now logs in.
        assertEquals("1002", ((JuUser) login(app, "chen_yu", "canvas#tote", code, check.checkCodeId).data).userId);
    }

    @Test
    public void alipayCodeLoginGoesOnAsAutoLoginAndTheCodeIsGoodOnce() throws Exception {
        Recorder sso = new Recorder(app);
        new LoginBusiness(app, null).aliPaySsoLogin("ju-app", "ap-auth-1002-b81e", sso);
        // A good auth code logs the user in, and the answer arrives with the AUTO_LOGIN type
        // rather than ALIPAY_SSO_LOGIN.
        assertEquals(LoginBusiness.AUTO_LOGIN, await(sso).type);
        JuUser user = (JuUser) sso.data;
        assertEquals("chen_yu", user.nick);
        assertNotNull(user.sid);
        assertNotNull(user.topSession);

        Recorder again = new Recorder(app);
        new LoginBusiness(app, null).aliPaySsoLogin("ju-app", "ap-auth-1002-b81e", again);
        // A second use of the same code fails, and that failure is reported with the
        // ALIPAY_SSO_LOGIN type.
        assertEquals(LoginBusiness.ALIPAY_SSO_LOGIN, await(again).type);
        assertTrue(again.exception instanceof JuException);
    }
}
