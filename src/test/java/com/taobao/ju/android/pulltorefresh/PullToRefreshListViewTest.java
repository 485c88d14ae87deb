/*
 * Drives PullToRefreshListView with synthetic touch gestures and checks the refresh cycle. A pull
 * past the threshold calls the listener once, shows the refreshing label and holds the header
 * open. Further pulls are ignored while the refresh runs, and onRefreshComplete collapses the
 * header so the next pull refreshes again. The pull helper sends each gesture and idles the main
 * looper, so posted layout and animation work has finished before any assertion reads the views.
 */
package com.taobao.ju.android.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.taobao.ju.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    @Test
    public void pullRefreshesOnceUntilComplete() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView view = new PullToRefreshListView(activity);
        view.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"a", "b", "c"}));
        activity.setContentView(view);
        // A one-element array lets the lambda count calls, since a captured local must be
        // effectively final.
        final int[] calls = {0};
        view.setOnRefreshListener(refreshView -> calls[0]++);
        TextView label = (TextView) view.findViewById(R.id.pull_to_refresh_text);

        pull(view, 40);
        assertEquals("a short pull does not refresh", 0, calls[0]);
        // Child 0 is the header, and a height of 0 means it stayed collapsed after the 40-pixel
        // pull.
        assertEquals(0, view.getChildAt(0).getHeight());

        pull(view, 600);
        assertEquals(1, calls[0]);
        assertEquals(activity.getString(R.string.pull_to_refresh_refreshing_label), label.getText().toString());
        // While refreshing, the header is held open at 60 pixels rather than springing back.
        assertEquals(60, view.getChildAt(0).getHeight());
        pull(view, 600);
        assertEquals("no second refresh while one runs", 1, calls[0]);

        view.onRefreshComplete();
        // The collapse after completion is posted, so the looper must run before the header height
        // reads 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, view.getChildAt(0).getHeight());
        pull(view, 600);
        assertEquals(2, calls[0]);
    }

    /**
     * Sends a down, a move one pixel past touch slop, a move to the full distance and an up at
     * that same point, 10 ms apart. The first move crosses slop so the second counts as a drag.
     * For example, a distance of 40 starts at y=10 and ends at y=50.
     */
    private static void pull(PullToRefreshListView view, float distance) {
        float slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 10 + slop + 1, 10 + distance, 10 + distance};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], 50, ys[i], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        // Idling here flushes any callbacks the gesture posted, such as the refresh start and
        // header resizing.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
