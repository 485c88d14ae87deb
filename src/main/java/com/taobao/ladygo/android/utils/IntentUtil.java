/*
 * Factory methods for Intents. Each overload passes its arguments into
 * newIntentWithParamsAndActionAndFlags, which can target a class, set an action limited to the
 * sender's package, add flags and copy a map of extras by runtime type. getParam reads one extra
 * back by a ParamType's name. For numeric types, when the typed read returns the -1 default,
 * getParam parses a String extra of that name instead.
 */
package com.taobao.ladygo.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.taobao.jusdk.usertrack.ParamType;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

public class IntentUtil {

    /**
     * 根据uri创建Intent
     */
    public static Intent newIntentWithUri(String uri) {
        // Carries only the parsed URI as its data, with no component or action.
        Intent intent = new Intent();
        intent.setData(Uri.parse(uri));
        return intent;
    }

    /**
     * 发送广播
     */
    public static Intent newIntentWithAction(String action) {
        Intent intent = new Intent(action);
        return intent;
    }

    /**
     * 启动Activity
     */
    public static Intent newIntent(Context from, Class<?> to) {
        return newIntentWithParamsAndActionAndFlags(from, to, null, null, null);
    }

    /**
     * 发送广播
     */
    public static Intent newIntentWithAction(Context from, Class<?> to, String action) {
        return newIntentWithParamsAndActionAndFlags(from, to, null, action, null);
    }

    /**
     * 启动Activity
     */
    public static Intent newIntentWithFlags(Context from, Class<?> to, Integer flags) {
        return newIntentWithParamsAndActionAndFlags(from, to, null, null, flags);
    }

    /**
     * 启动Activity
     */
    public static Intent newIntentWithParams(Context from, Class<?> to, Map<String, Object> params) {
        return newIntentWithParamsAndActionAndFlags(from, to, params, null, null);
    }

    /**
     * 启动Activity
     */
    public static Intent newIntentWithParamsAndFlags(Context from, Class<?> to, Map<String, Object> params,
            Integer flags) {
        return newIntentWithParamsAndActionAndFlags(from, to, params, null, flags);
    }

    /**
     * 发送广播
     */
    public static Intent newIntentWithParamsAndAction(Context from, Class<?> to,
            Map<String, Object> params, String action) {
        return newIntentWithParamsAndActionAndFlags(from, to, params, action, null);
    }

    /**
     * 跳转activity，发送广播的实时方法
     */
    public static Intent newIntentWithParamsAndActionAndFlags(Context from, Class<?> to,
            Map<String, Object> params, String action, Integer flags) {

        Intent intent = null;
        // The intent names a component only when both from and to are given; otherwise it starts
        // empty.
        if (from != null && to != null) {
            intent = new Intent(from, to);
        } else {
            intent = new Intent();
        }

        // Requires from to be non-null whenever action is non-empty. setPackage limits delivery of
        // the action to components in the sender's own package.
        if (!StringUtil.isEmpty(action)) {
            intent.setPackage(from.getPackageName());
            intent.setAction(action);
        }

        if (flags != null) {
            // addFlags ORs these flags into any flags the intent already has.
            intent.addFlags(flags);
        }

        // Parcelable is tested before Serializable, so an object that is both travels as
        // Parcelable. A null value is skipped, and a type not listed by name, such as Short, goes
        // in through the Serializable branch.
        if (params != null) {
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = params.get(key);
                if (value instanceof Integer) {
                    intent.putExtra(key, (Integer) value);
                } else if (value instanceof Long) {
                    intent.putExtra(key, (Long) value);
                } else if (value instanceof Float) {
                    intent.putExtra(key, (Float) value);
                } else if (value instanceof Double) {
                    intent.putExtra(key, (Double) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(key, (Boolean) value);
                } else if (value instanceof Byte) {
                    intent.putExtra(key, (Byte) value);
                } else if (value instanceof String) {
                    intent.putExtra(key, (String) value);
                } else if (value instanceof Parcelable) {
                    intent.putExtra(key, (Parcelable) value);
                } else if (value instanceof Serializable) {
                    intent.putExtra(key, (Serializable) value);
                } else if (value instanceof Bundle) {
                    intent.putExtra(key, (Bundle) value);
                }
            }
        }

        return intent;
    }

    /**
     * 取得传递的参数
     */
    public static <T> T getParam(Intent intent, ParamType callParam, Class<T> clazz) {
        String paramName = callParam.getName();
        if (intent != null && intent.hasExtra(paramName)) {
            if (clazz == Integer.class) {
                Integer i = intent.getIntExtra(paramName, -1);
                if (i == -1 && intent.getStringExtra(paramName) != null) {
                    i = Integer.valueOf(intent.getStringExtra(paramName));
                }
                return (T) i;
            } else if (clazz == Long.class) {
                // Long, Float and Double use the same -1 fallback, parsing the String extra of
                // that name.
                Long i = intent.getLongExtra(paramName, -1);
                if (i == -1) {
                    i = Long.valueOf(intent.getStringExtra(paramName));
                }
                return (T) i;
            } else if (clazz == Float.class) {
                Float i = intent.getFloatExtra(paramName, -1.0f);
                if (i == -1.0f) {
                    i = Float.valueOf(intent.getStringExtra(paramName));
                }
                return (T) i;
            } else if (clazz == Double.class) {
                // The float default -1.0f widens to the double -1.0, so the comparison below
                // matches it.
                Double i = intent.getDoubleExtra(paramName, -1.0f);
                if (i == -1.0f) {
                    i = Double.valueOf(intent.getStringExtra(paramName));
                }
                return (T) i;
            } else if (clazz == String.class) {
                return (T) intent.getStringExtra(paramName);
            } else if (clazz == Serializable.class) {
                return (T) intent.getSerializableExtra(paramName);
            } else if (clazz == Parcelable.class) {
                return (T) intent.getParcelableExtra(paramName);
            } else if (clazz == Bundle.class) {
                return (T) intent.getBundleExtra(paramName);
            }
        }
        return null;
    }

}
