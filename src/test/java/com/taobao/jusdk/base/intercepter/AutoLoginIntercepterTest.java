/*
 * Checks automatic re-login through MtopExt. After a real login, the session is replaced with a
 * sid the server rejects. The next favorites call must then log in again from the stored LocalUser
 * and succeed with a new sid. Once the stored user is cleared, the same call fails with
 * JuNotLoginedException. login and favorites are the helpers from LoginBusinessTest.
 */
package com.taobao.jusdk.base.intercepter;

import static api.mtop.ju.business.LoginBusinessTest.favorites;
import static api.mtop.ju.business.LoginBusinessTest.login;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.taobao.jusdk.TestGateway;
import com.taobao.jusdk.Ju;
import com.taobao.jusdk.base.mtopWrapper.MtopExtWrapper;
import com.taobao.jusdk.exception.JuNotLoginedException;
import com.taobao.jusdk.model.JuUser;
import com.taobao.jusdk.model.LocalUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/**
 * A call needing the session whose sid the server does not know, through MtopExt.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginIntercepterTest {

    @Test
    public void anExpiredSessionLogsInAgainFromLocalUserAndResends() throws Exception {
        StubServer server = TestGateway.start();
        Context app = Ju.getInstance().getContext();
        try {
            String sid = ((JuUser) login(app, "wang_fang", "knit.cardigan.88", null, null).data).sid;
            // Registering an unknown sid makes the next session-bound call come back rejected,
            // which triggers the interceptor.
            MtopExtWrapper.registerSessionInfo(app, "sid-the-server-does-not-know", "ecode", "1003");
            assertNotNull(favorites(app).data);
            // A different sid shows that a fresh login happened rather than the old session being
            // reused.
            assertNotEquals(sid, Ju.getInstance().getJuUser().sid);

            // without a stored user there is no silent login: the caller hears it is not logged in
            LocalUser.loadLocalData(app).clearLocalUser();
            // The bad session is registered again, since the silent login above replaced it.
            MtopExtWrapper.registerSessionInfo(app, "sid-the-server-does-not-know", "ecode", "1003");
            // With no stored user to log in with, the failure reaches the caller as an exception
            // instead of data.
            assertTrue(favorites(app).exception instanceof JuNotLoginedException);
        } finally {
            server.stop();
        }
    }
}
