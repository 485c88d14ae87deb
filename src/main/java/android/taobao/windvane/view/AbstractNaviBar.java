/*
 * Base type for navigation bars: a LinearLayout with a context-only constructor for subclasses
 * such as WebNaviBar.
 */
package android.taobao.windvane.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A bar of page controls laid out with a web view (see WVUIModel.setNaviBar).
 */
public abstract class AbstractNaviBar extends LinearLayout {

    public AbstractNaviBar(Context context) {
        super(context);
    }
}
