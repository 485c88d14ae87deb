/*
 * Declares a page tracker's calls: init and unInit with the application; enter, update and leave
 * for an activity's page, with an optional page name and arguments; click for a control on a view;
 * and ext for a named custom event with its parameters.
 */
package com.taobao.ju.track.interfaces;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import java.util.Map;

/**
 * A tracker of pages, control clicks and custom events.
 */
public interface IJUt {

    void init(Application application);

    void unInit();

    void enter(Activity activity);

    void enter(Activity activity, String pageName);

    void enter(Activity activity, String pageName, Object args);

    void update(Activity activity, String pageName);

    void update(Activity activity, Object args);

    void update(Activity activity, String pageName, Object args);

    void leave(Activity activity);

    void click(View source, Object control, Map<String, String> args);

    void ext(String eventId, Map<String, String> params);
}
