/*
 * Checks that SecureSession.update merges a newer session into the current one field by field:
 * non-empty new values replace the current ones, and empty or null ones leave them.
 */
package com.taobao.login4android.session;

import static org.junit.Assert.assertEquals;

import com.taobao.login4android.session.cookies.LoginCookie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecureSessionTest {

    @Test
    public void anUpdateTakesTheNewerValuesAndKeepsTheCurrentOnesWhereTheNewAreEmpty() {
        SecureSession current = new SecureSession();
        current.mUserId = "1001";
        current.mSid = "sid-1";
        current.mNick = "lin_xiaomei";
        current.mSessionExpiredTime = 100;
        // The current session holds one cookie, so the test can show that a null cookie list in
        // the newer session leaves that cookie in place.
        current.mCookie.add(new LoginCookie());

        SecureSession newer = new SecureSession();
        newer.mSid = "sid-2";
        // An empty nick and a null cookie list count as absent, so the current values survive the
        // update.
        newer.mNick = "";
        newer.mSessionExpiredTime = 200;
        newer.mCookie = null;
        String[] domains = {"shop.example"};
        newer.mSsoDomainList = domains;
        current.update(newer);

        assertEquals("1001", current.mUserId);
        assertEquals("sid-2", current.mSid);
        assertEquals("lin_xiaomei", current.mNick);
        assertEquals(200, current.mSessionExpiredTime);
        assertEquals(1, current.mCookie.size());
        // Changing the caller's array after update does not change the stored list, which shows
        // that update keeps its own copy.
        domains[0] = "other.example";
        assertEquals("shop.example", current.mSsoDomainList[0]);
    }
}
