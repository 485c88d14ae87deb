/*
 * Subclasses read the protected fields when fetch or into runs, so every setting must be in place
 * before either call.
 */
package com.taobao.phenix.intf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Base of the request builder Phenix.load returns: holds the url with the placeholder, error image
 * and transformation a subclass applies when it fetches.
 */
public abstract class AbsPhenixCreator {

    /**
     * Turns a loaded drawable into the one handed to the success listener.
     */
    public interface Transformation {
        BitmapDrawable transform(BitmapDrawable drawable);
    }

    /**
     * In this class, only the constructor sets this field.
     */
    protected String Url;
    /**
     * Both resource ids stay 0 until a subclass assigns them.
     */
    protected int placeholderResId;
    protected int errorResId;
    protected Transformation transformation;

    protected AbsPhenixCreator(Phenix phenix, String url) {
        this.Url = url;
    }

    public String url() {
        return Url;
    }

    /**
     * Answers from the memory cache or starts a download; listeners report the result.
     */
    public abstract PhenixTicket fetch();

    /**
     * Fetches and shows the result in view.
     */
    public abstract PhenixTicket into(ImageView view);
}
