/*
 * Resolves analytics page names and per-page dynamic parameters for Android activities from the
 * assets file ut_page_mapper.properties, which is cached in one static Properties after the first
 * successful load. A page name is looked up by key, by default the activity's simple class name,
 * and the key itself is returned when no mapping exists. Dynamic parameters come from the entry
 * "SimpleName.d" and are parsed from comma-separated key=value text. Provider lets a page supply
 * its name and refresh its properties in code instead.
 */
package com.taobao.jusdk.usertrack.enumtype;

import android.app.Activity;

import com.taobao.jusdk.config.AppConfig;
import com.taobao.jusdk.usertrack.PropUtil;
import com.taobao.jusdk.util.StringUtil;

import java.io.IOException;
import java.io.Serializable;
import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.Properties;

/**
 * 页面 UT 参数配置类
 */
public class UTPageParam implements Serializable {

    /**
     * 获取UT页面动态配置参数的供应接口
     * <p>
     * UT 有 2种方式上报页面UT参数, 1是通过代码实现 UTPageParam.Provider 提供信息
     * 另一种方式是 在 assets 里的 ut_page_mapper.properties 文件配置页面信息
     */
    public interface Provider {

        /**
         * 获取该页面的名称，可利用 UTPageParam.getPageNameByClass 得到
         */
        String getUTPageName();

        /**
         * 在此方法内更新页面 UT 参数
         */
        void updateUTPageProps();
    }

    /**
     * assets 中的页面映射文件名, 以及动态参数的后缀
     * */
    private static final String ACTIVITY_USERTRACK_NAME_MAPPER = "ut_page_mapper" + ".properties";
    private static final String PARAM_POSTFIX = ".d";
    private static Properties mPageProperties;

    /**
     * Pairs keys[i] with values[i] into a new Properties; null arrays give an empty result.
     */
    public static Properties buildProps(String[] keys, String[] values) {
        Properties prop = new Properties();
        if (keys == null || values == null) {
            return prop;
        }

        int lenK = keys.length;
        int lenV = values.length;
        // Only the shorter length is used. With 3 keys and 2 values, the third key is ignored.
        int maxLen = Math.min(lenK, lenV);

        for (int i = 0; i < maxLen; i++) {
            // Pairs with an empty key or value are skipped rather than stored.
            if (StringUtil.isEmpty(keys[i]) || StringUtil.isEmpty(values[i])) {
                continue;
            }
            prop.put(keys[i], values[i]);
        }
        return prop;
    }

    /**
     * 获取页面名, 如果不存在则使用Activity类名
     */
    public static String getPageNameByClass(Activity page) {
        if(page != null) {
            // The lookup key is the simple class name, for example "MainActivity", which is also
            // the fallback page name.
            return getPageNameByKeyname(page,page.getClass().getSimpleName());
        } else {
            return "NullActivity";
        }
    }

    /**
     * 获取页面名, 如果不存在则返回keyname
     */
    public static String getPageNameByKeyname(Activity activity, String keyname) {
        try {
            Properties properties = loadPageProperties(activity);
            if(properties.containsKey(keyname)) {
                return properties.getProperty(keyname);
            } else {
                // In debug builds the exception is caught by the catch below and only printed, so
                // both builds fall through to return keyname.
                if(AppConfig.isDebug) {
                    throw new InvalidParameterException("UTError, 需要在 ut_page_mapper.properties 里配置: " + keyname + "=页面名称");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keyname;
    }


    public static Properties getPageProps(Activity activity) {
        // 读取映射文件中 key=类名.d 配置的页面动态 UT 参数

        if (activity == null) {
            return new Properties();
        }

        // For example, an activity named MainActivity reads the entry "MainActivity.d".
        String propKey = activity.getClass().getSimpleName() + PARAM_POSTFIX;
        //获取 类名 + .d

        try {
            Properties ctrlProperties = loadPageProperties(activity);
            if (ctrlProperties.containsKey(propKey)) {
                // 查找 key=类名.d
                String propValue = ctrlProperties.getProperty(propKey);
                if (!StringUtil.isEmpty(propValue)) {
                    // Parsing matches UTCtrlParam: untrimmed segments, only the first two "="
                    // parts kept, and a segment with no "=" mapped to "".
                    String[] param = propValue.split(",");
                    Properties props = new Properties();
                    // 保存此 动态 UT 参数
                    for (int i=0; i<param.length; i++){
                        if (param[i] != null && param[i].contains("=")) {
                            String[] keyValue = param[i].split("=");
                            if (keyValue != null && keyValue.length > 1) {
                                props.put(keyValue[0], keyValue[1]);
                            }
                        } else {
                            props.put(param[i], "");
                        }
                    }

                    return props;// 如果 key=类名.d 存在, 则返回此 动态 UT Param
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 如果 key=类名.d 不存在,则返回空的 Properties
        return new Properties();
    }

    /**
     * 获取所有页面名称
     */
    public static String[] getAllPageNames(Activity context) {
        if (context == null) {
            return null;
        }

        try {
            Properties properties = loadPageProperties(context);

            if (null == properties || properties.isEmpty()) {
                return null;
            }

            // Every key in the file is returned, including "Name.d" parameter entries, sorted
            // alphabetically.
            String[] pageNames = new String[properties.size()];
            properties.keySet().toArray(pageNames);
            Arrays.sort(pageNames);
            return pageNames;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static Properties loadPageProperties(Activity activity) throws IOException {

        if (mPageProperties == null) {
            // The first caller's activity supplies the assets for the shared cache. An IOException
            // from open propagates to callers and leaves the cache null, so the next call retries.
            mPageProperties = PropUtil.loadConfig(activity, activity.getAssets().open(ACTIVITY_USERTRACK_NAME_MAPPER));
        }
        return mPageProperties;
    }
}
