/*
 * Builds a JuBaseImageView from a synthetic AttributeSet and reads drawn pixels to check that the
 * default image, inner shadow and error image attributes take effect. Native graphics mode is
 * needed so that draw really rasterises into the Bitmap.
 */
package com.taobao.ju.android.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.ju.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JuBaseImageViewTest {

    @Test
    public void appliesXmlAttributes() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.defaultImage, "@color/C_white")
                .addAttribute(R.attr.errorImage, "@color/L_black_light_2")
                .addAttribute(R.attr.innerShadowWidth, "4px")
                .addAttribute(R.attr.innerShadowColor, "#ff00ff00")
                .build();
        JuBaseImageView view = new JuBaseImageView(RuntimeEnvironment.getApplication(), attrs);

        // the default image fills the view, framed by the inner shadow
        Bitmap shown = draw(view);
        // The centre pixel lies outside the shadow band, so it shows the default image's colour.
        assertEquals(0xffffffff, shown.getPixel(50, 50));
        // Pixel (1,1) lies inside the 4px shadow band, so it takes the shadow colour instead of
        // the default image.
        assertEquals(0xff00ff00, shown.getPixel(1, 1));

        view.onLoadFail(false);
        // After onLoadFail the view swaps to the error image, whose colour fills the centre.
        assertEquals(0xffe5e5e5, draw(view).getPixel(50, 50));
    }

    private static Bitmap draw(View view) {
        // Measuring at exactly 100x100 and laying out before drawing gives the view its size;
        // without layout it would draw at zero size.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
