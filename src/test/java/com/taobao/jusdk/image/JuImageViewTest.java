/*
 * Loads images from StubServer into a 40x40 JuImageView and samples the centre pixel. The
 * placeholder shows straight after setImageUrl. Then the decoded picture shows, or the error
 * colour for a URL the server does not have. await polls while advancing the main looper, so the
 * background load can post its result.
 */
package com.taobao.jusdk.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.taobao.jusdk.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JuImageViewTest {

    private static final int PLACEHOLDER = 0xffffffff; // C_white
    private static final int ERROR = 0xffe5e5e5;       // L_black_light_2
    private static final int PICTURE = 0xffe6004a;     // images/dot_4x4.png's #e5004f, decoded as RGB_565

    @Test
    public void showsPlaceholderThenPictureAndErrorImageForAFailingUrl() throws Exception {
        StubServer server = new StubServer();
        server.start(0);
        try {
            JuImageView view = new JuImageView(RuntimeEnvironment.getApplication());
            view.setDefaultImageId(R.color.C_white);
            view.setErrorImageId(R.color.L_black_light_2);
            // The view is measured and laid out once at 40x40; centre draws it later without
            // layout again.
            view.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 40, 40);

            view.setImageUrl(server.fileUrl("images/dot_4x4.png"));
            // This is checked synchronously after setImageUrl, before any download can have
            // finished.
            assertEquals(PLACEHOLDER, centre(view));
            assertEquals(PICTURE, await(view, PICTURE));

            view.setImageUrl(server.fileUrl("images/none_4x4.png"));
            // Setting a new URL puts the placeholder back even though a picture was showing.
            assertEquals(PLACEHOLDER, centre(view));
            assertEquals(ERROR, await(view, ERROR));
        } finally {
            server.stop();
        }
    }

    /**
     * Each round sleeps 10 ms and advances looper time by 10 ms, for up to 500 rounds. It returns
     * the last sampled pixel, so assertEquals reports the colour actually seen on a timeout.
     */
    private static int await(JuImageView view, int color) throws InterruptedException {
        for (int i = 0; i < 500 && centre(view) != color; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return centre(view);
    }

    private static int centre(View view) {
        // Pixel (20,20) is the centre of the 40x40 bitmap the view draws into.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(20, 20);
    }
}
