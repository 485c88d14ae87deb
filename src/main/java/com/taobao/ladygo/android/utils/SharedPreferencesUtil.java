package com.taobao.ladygo.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.ladygo.android.LadygoApp;

import java.util.HashMap;
import java.util.Set;

/**
 * 系统的xml存储工具类，访问权限为私有。
 */
public final class SharedPreferencesUtil {

    /**
     * 返回指定文件名的SharedPreferences对象.
     * @param file 文件名
     * @return SharedPreferences
     */
    public static SharedPreferences get(String file) {
        // The application context is used, so callers need no Context; every file opens
        // MODE_PRIVATE.
        return LadygoApp.getApp().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * 返回所有的key-value键值对.
     * @param file 文件
     * @param key 键
     * @return HashMap<String, Object>
     */
    public static HashMap<String, ?> getAll(String file, String key) {
        // The key argument is ignored. The result is a mutable copy of every entry in the file.
        SharedPreferences sp = get(file);
        return sp == null ? null : new HashMap<String, Object>(sp.getAll());
    }

    /**
     * 取出指定key的值
     * @param file 文件名
     * @param key 键
     * @return Boolean
     */
    public static Boolean getBoolean(String file, String key) {
        return getBoolean(file, key, false);
    }

    /**
     * 取出指定key的值，没有是设置默认值.
     * @param file 文件名
     * @param key 键
     * @param defaultValue 默认值
     * @return Boolean
     */
    public static Boolean getBoolean(String file, String key, Boolean defaultValue) {
        SharedPreferences sp = get(file);
        // defaultValue is unboxed, so null throws NullPointerException. A key stored under another
        // type makes SharedPreferences throw ClassCastException; the other typed getters behave
        // the same.
        return sp == null ? defaultValue : Boolean.valueOf(sp.getBoolean(key, defaultValue));
    }

    /**
     * 取出指定Integer属性的值为int类型
     * @param file 文件名
     * @param key 键
     * @return Integer
     */
    public static Integer getInt(String file, String key) {
        // -1 marks a missing value and cannot be told apart from a stored -1; getFloat and getLong
        // work the same way.
        return getInt(file, key, -1);
    }

    /**
     * 取出指定Integer属性的值为int类型，无值时设置默认值.
     * @param file 文件名
     * @param key 键
     * @param defaultValue 默认值
     * @return Integer
     */
    public static Integer getInt(String file, String key, Integer defaultValue) {
        SharedPreferences sp = get(file);
        return sp == null ? defaultValue : Integer.valueOf(sp.getInt(key, defaultValue));
    }

    /**
     * 取出指定String属性的值.
     * @param file 文件名
     * @param key 键
     * @return String
     */
    public static String getString(String file, String key) {
        return getString(file, key, null);
    }

    /**
     * 取出指定String属性的值为,无值时设置默认值.
     * @param file 文件名
     * @param key 键
     * @param defaultValue 默认值
     * @return String
     */
    public static String getString(String file, String key, String defaultValue) {
        SharedPreferences sp = get(file);
        return sp == null ? defaultValue : sp.getString(key, defaultValue);
    }

    /**
     * 取出指定Float属性的值为Float.
     * @param file 文件名
     * @param key 键
     * @return Float
     */
    public static Float getFloat(String file, String key) {
        return getFloat(file, key, -1F);
    }

    /**
     * 取出指定Float属性的值为float类型，无值时设置默认值.
     * @param file 文件名
     * @param key 键
     * @param defaultValue 默认值
     * @return float
     */
    public static Float getFloat(String file, String key, Float defaultValue) {
        SharedPreferences sp = get(file);
        return sp == null ? defaultValue : Float.valueOf(sp.getFloat(key, defaultValue));
    }

    /**
     * 取出指定Long属性的值为Long.
     * @param file 文件名
     * @param key 键
     * @return Long
     */
    public static Long getLong(String file, String key) {
        return getLong(file, key, -1L);
    }

    /**
     * 取出指定Long属性的值为long类型，无值时设置默认值.
     * @param file 文件名
     * @param key 键
     * @param defaultValue 默认值
     * @return Long
     */
    public static Long getLong(String file, String key, Long defaultValue) {
        SharedPreferences sp = get(file);
        return sp == null ? defaultValue : Long.valueOf(sp.getLong(key, defaultValue));
    }

    /**
     * 保存指定key的值.
     * @param file 文件
     * @param key 键
     * @param obj 值
     */
    @SuppressWarnings("unchecked")
    public static void save(String file, String key, Object obj) {
        SharedPreferences sp = get(file);
        if (sp == null) {
            return;
        }

        // An empty key writes nothing.
        if (com.taobao.jusdk.util.StringUtil.isEmpty(key)) {
            return;
        }

        SharedPreferences.Editor editor = sp.edit();

        if (obj instanceof Boolean) {
            editor.putBoolean(key, (Boolean) obj);
        } else if (obj instanceof Integer) {
            editor.putInt(key, (Integer) obj);
        } else if (obj instanceof Long) {
            editor.putLong(key, (Long) obj);
        } else if (obj instanceof Float) {
            editor.putFloat(key, (Float) obj);
        } else if (obj instanceof String) {
            editor.putString(key, (String) obj);
        } else if (obj instanceof Set) {
            // The cast is unchecked; the set is assumed to hold only strings.
            editor.putStringSet(key, (Set<String>) obj);
        } else {
            // Any other object is stored as its toString() and null as "", so a later getString
            // returns "" rather than its default.
            if (obj != null) {
                editor.putString(key, obj.toString());
            } else {
                editor.putString(key, "");
            }
        }

        // commit writes to disk before returning, blocking the calling thread, and its boolean
        // result is discarded.
        editor.commit();
    }

}
