/*
 * Loads a properties stream into a Properties object.
 */
package com.taobao.jusdk.usertrack;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Reads the tracking mapper files (ut_ctrl_mapper.properties, ut_page_mapper.properties) from the
 * assets.
 */
public class PropUtil {

    /**
     * Loads a properties file in UTF-8, so page and control names may be Chinese, and closes the
     * stream.
     */
    public static Properties loadConfig(Context context, InputStream in) throws IOException {
        Properties properties = new Properties();
        try {
            // Reading through an InputStreamReader with UTF-8 matters, because Properties.load on
            // a raw InputStream reads ISO-8859-1.
            properties.load(new InputStreamReader(in, "UTF-8"));
        } finally {
            // The stream is closed even when parsing fails, so the caller hands it over and must
            // not reuse it.
            in.close();
        }
        return properties;
    }
}
