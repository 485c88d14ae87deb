/*
 * Keeps one application-wide Context, set by init and returned by getGlobalContext;
 * getGlobalContext returns null until init has run.
 */
package com.taobao.ju.android.common;

import android.content.Context;

/**
 * 全局变量类，只保持获取全局context接口
 */

public class Globals {

    private static Context sAppContext;

    /**
     * 初始化Globals
     *
     * @param appContext
     */
    public static void init(Context appContext) {
        // Storing the application context rather than the one passed in keeps a short-lived
        // Context from being held by this static field.
        sAppContext = appContext.getApplicationContext();
    }

    /**
     * Globals 类提供了全局的Context实例，你可以在APP运行的期间随时使用<br/>
     * 请注意：如果您需要context作为参数传入，请优先使用context，不要使用Globals的context
     *
     * @return 全局的Context实例
     */
    public static Context getGlobalContext() {
        return sAppContext;
    }

}
