/*
 * Exercises the app's static helpers for shared preferences, file creation and size text, prices,
 * and picture URL suffixes, calling each one directly and checking the returned strings or stored
 * values. The picture test sets the current network type on the app's cached variables. It also
 * replaces ImageUrlHelper.mImageUrlConfigs, a static field shared by every test, so the @After
 * method clears it after each test. All tests run on the setup inherited from LadygoTest.
 */
package com.taobao.ladygo.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import com.alibaba.fastjson.JSONObject;
import com.taobao.ladygo.android.LadygoApp;
import com.taobao.ladygo.android.LadygoTest;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/**
 * The rules of the app's storage, file, price and picture URL helpers.
 */
public class UtilsTest extends LadygoTest {
    /**
     * Clearing mImageUrlConfigs after every test keeps the hand-built settings of the picture test
     * from reaching later tests.
     */
    @After
    public void reloadPictureSettings() {
        ImageUrlHelper.mImageUrlConfigs = null;
    }

    @Test
    public void preferencesKeepEachTypeAndStoreOtherValuesAsText() {
        String file = "utils_test";
        SharedPreferencesUtil.save(file, "on", true);
        SharedPreferencesUtil.save(file, "count", 3);
        SharedPreferencesUtil.save(file, "time", 1400000000000L);
        SharedPreferencesUtil.save(file, "ratio", 1.5f);
        SharedPreferencesUtil.save(file, "tags", new HashSet<String>(Arrays.asList("a", "b")));
        // A StringBuilder is none of the typed cases, so it is stored as its text and read back
        // with getString.
        SharedPreferencesUtil.save(file, "city", new StringBuilder("杭州"));
        SharedPreferencesUtil.save(file, "none", null);
        // The empty key is not stored, which is why getAll below counts seven entries rather than
        // the eight saves.
        SharedPreferencesUtil.save(file, "", "dropped");

        assertTrue(SharedPreferencesUtil.getBoolean(file, "on"));
        assertEquals(Integer.valueOf(3), SharedPreferencesUtil.getInt(file, "count"));
        assertEquals(Long.valueOf(1400000000000L), SharedPreferencesUtil.getLong(file, "time"));
        assertEquals(Float.valueOf(1.5f), SharedPreferencesUtil.getFloat(file, "ratio"));
        assertEquals("杭州", SharedPreferencesUtil.getString(file, "city"));
        // The null saved under none reads back as an empty string, not the given default, so a key
        // saved with null still exists.
        assertEquals("", SharedPreferencesUtil.getString(file, "none", "default"));
        // A key never saved yields -1 from getInt.
        assertEquals(Integer.valueOf(-1), SharedPreferencesUtil.getInt(file, "missing"));
        // Seven entries: the six typed saves (on, count, time, ratio, tags, city) plus none.
        assertEquals(7, SharedPreferencesUtil.getAll(file, null).size());
    }

    @Test
    public void filesAreCreatedWithTheirFoldersOnlyWhenAskedAndSizesRead() throws Exception {
        // The path lies two levels below the test folder, in a subfolder a that does not exist
        // yet.
        String deep = FileUtil.getFolderPath("utils_test") + "a/b.txt";
        try {
            // With false as the second argument, createFile throws IOException when the parent
            // folder is missing.
            FileUtil.createFile(deep, false);
            fail("no folder, no file");
        } catch (IOException expected) {
        }
        // With true, the missing folders are made and the first call returns true; the second call
        // returns false because the file is already there.
        assertTrue(FileUtil.createFile(deep, true));
        assertFalse(FileUtil.createFile(deep, true));
        assertTrue(new File(deep).isFile());

        // Sizes are scaled by powers of 1024 and shown with two decimals and a unit letter, except
        // zero, which is plain 0B; for example 1536 / 1024 = 1.5 gives 1.50K.
        assertEquals("0B", FileUtil.formetFileSize(0));
        assertEquals("512.00B", FileUtil.formetFileSize(512));
        assertEquals("1.50K", FileUtil.formetFileSize(1536));
        assertEquals("5.00M", FileUtil.formetFileSize(5L * 1048576));
        // 2 × 2^40 bytes reaches the T unit.
        assertEquals("2.00T", FileUtil.formetFileSize(2L * 1099511627776L));
    }

    @Test
    public void pricesAreCentsShownAsYuan() {
        // Prices are in cents, so 13905 is divided by 100 to give 139.05.
        assertEquals("139.05", PriceFormater.getFormatedPrice(13905));
        assertEquals("\uffe5139.00", PriceFormater.getFormatedOriginPrice(13900));
        assertEquals("219", PriceFormater.getFormatedPriceVersion3(21900));
        assertEquals("\uffe5219.50", PriceFormater.getFormatedOriginPriceVersion3(21950));
        assertEquals("\uffe5139.05", PriceFormater.formatLongToString(13905L));
        assertEquals("0.05", PriceFormater.formatNoSymbolLong(5L));
        // A null Long gives an empty string instead of an exception.
        assertEquals("", PriceFormater.formatLongToString(null));

        // formatSmallPrice joins the symbol, the amount and the suffix text into one spannable
        // string.
        SpannableString small = PriceFormater.formatSmallPrice(23344L, 0xfffe2037, "包邮");
        assertEquals("\uffe5233.44包邮", small.toString());
        // The span found at index 1 is the size span on the whole-yuan figure: it sets size 18 and
        // ends at index 4, just before the decimal point of 233.44.
        AbsoluteSizeSpan[] sizes = small.getSpans(1, 2, AbsoluteSizeSpan.class);
        assertEquals(18, sizes[0].getSize());
        assertEquals(4, small.getSpanEnd(sizes[0]));
        // Zero points give empty text, and 120 points give the number, a space and 积分.
        assertEquals("", PriceFormater.formatTmallPoint(0, 0).toString());
        assertEquals("120 积分", PriceFormater.formatTmallPoint(120, 0).toString());
    }

    @Test
    public void pictureSizesAndQualityFollowTheNetworkAndTheTrafficSetting() {
        // Each network type is set in turn, and the BANNER suffix follows it: WIFI gives 430 at
        // q90, 2G gives 310 at q50 and 3G gives 430 at q75.
        NetworkUtil.NetworkType[] order = {NetworkUtil.NetworkType.NETWORK_WIFI, NetworkUtil.NetworkType.NETWORK_2G,
                NetworkUtil.NetworkType.NETWORK_3G};
        String[] expected = {"_430x430q90.jpg", "_310x310q50.jpg", "_430x430q75.jpg"};
        for (int i = 0; i < order.length; i++) {
            LadygoApp.getApp().getCachedVariables().setCurrentNetworkType(order[i]);
            assertEquals(expected[i], ImageUrlHelper.getImageSizeAndQuality(ImageUrlHelper.Type.BANNER));
        }
        // 3G in save-traffic mode (the default) takes the second quality; 300 is nearest CDN size 310
        assertEquals("_310x310q50.jpg", ImageUrlHelper.getImageSizeAndQuality(300, 200));
        // SPLASH gets a quality but no size part.
        assertEquals("_q75.jpg", ImageUrlHelper.getImageSizeAndQuality(ImageUrlHelper.Type.SPLASH));
        // processUrl removes the existing _60x60.jpg suffix and the text after the pipe, then
        // appends the BANNER suffix for the current 3G setting.
        assertEquals("http://gju1.alicdn.com/bao/uploaded/i1/a.jpg_430x430q75.jpg",
                ImageUrlHelper.processUrl("http://gju1.alicdn.com/bao/uploaded/i1/a.jpg_60x60.jpg|w=1", ImageUrlHelper.Type.BANNER));
        // This URL comes back unchanged, with neither the size nor the quality added.
        assertEquals("http://example.com/a.jpg", ImageUrlHelper.picUrlProcess("http://example.com/a.jpg", "120x120", "q90"));
        // The space in the path is removed, and with a null quality only the size suffix is added.
        assertEquals("http://img01.taobaocdn.com/a.jpg_120x120.jpg",
                ImageUrlHelper.picUrlProcess("http://img01.taobaocdn.com/a .jpg", "120x120", null));

        // settings without a quality give sizes alone
        Map<String, Object> base = new JSONObject();
        // The settings are nested as base, then version 1.0, then a type name mapped to a list of
        // sizes, with no quality entry anywhere.
        JSONObject sizes = new JSONObject();
        sizes.put("banner", Collections.singletonList("640x640"));
        base.put("1.0", sizes);
        Map<String, Object> settings = new HashMap<String, Object>();
        settings.put("base", base);
        // Assigning the static field replaces the helper's settings for the rest of this test
        // only, because the @After method clears it.
        ImageUrlHelper.mImageUrlConfigs = settings;
        assertEquals("_640x640.jpg", ImageUrlHelper.getImageSizeAndQuality(ImageUrlHelper.Type.BANNER));
        // The width-and-height form still maps 300 to 310, now with no quality part.
        assertEquals("_310x310.jpg", ImageUrlHelper.getImageSizeAndQuality(300, 200));
    }
}
