/*
 * Checks that SecretUtil.getSign gives the same signature for equal parameters and key, and a
 * different one when the data or the key changes. It also checks that getLoginTopToken changes
 * with its second argument. params builds a fixed request map in which only DATA varies.
 */
package com.taobao.securityjni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.taobao.securityjni.tools.DataContext;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecretUtilTest {

    private static HashMap<String, String> params(String data) {
        HashMap<String, String> p = new HashMap<String, String>();
        p.put("API", "mtop.ju.test");
        p.put("V", "1.0");
        p.put("DATA", data);
        p.put("TIME", "1400000000");
        return p;
    }

    @Test
    public void signIsStableForSameInputAndDiffersForAnother() {
        Application app = RuntimeEnvironment.getApplication();
        DataContext key = new DataContext(0, "appkey".getBytes());
        String sign = new SecretUtil(app).getSign(params("{\"a\":1}"), key);

        // A fresh SecretUtil gives the same sign, so the result depends on the inputs and not on
        // instance state.
        assertEquals(sign, new SecretUtil(app).getSign(params("{\"a\":1}"), key));
        assertNotEquals(sign, new SecretUtil(app).getSign(params("{\"a\":2}"), key));
        assertNotEquals(sign, new SecretUtil(app).getSign(params("{\"a\":1}"),
                new DataContext(0, "otherkey".getBytes())));
        // Tokens for the same nick and key differ when the second argument changes from 1 to 2.
        assertNotEquals(new SecretUtil(app).getLoginTopToken("nick", "1", key),
                new SecretUtil(app).getLoginTopToken("nick", "2", key));
    }
}
