/*
 * IJuImageLoader that works only with JuImageView. Both set methods pass the URL through the
 * optional converter and hand it to JuImageView.setImageUrl, which does the Phenix loading. The
 * lifecycle methods and setImageListener do nothing. One instance is shared through a static
 * field.
 */
package com.taobao.jusdk.image;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;

import com.taobao.ju.android.api.image.IJuImageLoader;

public class PhenixImageLoader implements IJuImageLoader {	


    private static PhenixImageLoader sPhenixImageLoader;
    /**
     * 图片地址转换接口
     */
    private UrlConvertor mUrlConvertor;
    
    
	/**
	 * Lazy getter that hands off to createImageLoader. That method re-checks the field under its
	 * lock, so only one instance is ever stored.
	 */
	public static PhenixImageLoader getSharedPhenixImageLoader() {
		if (sPhenixImageLoader == null) {
			sPhenixImageLoader = (PhenixImageLoader) PhenixImageLoader
					.createImageLoader(0, "imageLoader", null);
		}
		return sPhenixImageLoader;
	}

	public static synchronized IJuImageLoader createImageLoader(
			int animId, String name, Application app) {
		// Once an instance exists it is returned, whatever arguments are passed; the arguments are
		// never used.
		if (PhenixImageLoader.sPhenixImageLoader != null) {
			return PhenixImageLoader.sPhenixImageLoader;
		}
		PhenixImageLoader.sPhenixImageLoader = new PhenixImageLoader();
		return PhenixImageLoader.sPhenixImageLoader;
	}	

	@Override
	public void init() {
	}

	@Override
	public void start() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void resumeLoad() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void pauseLoad() {
	}

	@Override
	public void stop() {
	}

	@Override
	public void destroy() {
	}

	@Override
	public boolean setBackgroundDrawable(String url, View view) {
        if (mUrlConvertor != null) {
            url = mUrlConvertor.convert(url);
        }
        // Any view that is not a JuImageView throws RuntimeException. The converted URL may still
        // be ignored by setImageUrl if it has no host.
        if(view instanceof JuImageView == false){
            throw new RuntimeException("not JuImageView");
        }
        if (view instanceof JuImageView) {
            JuImageView imageView = (JuImageView) view;
            imageView.setImageUrl(url);
        }
        return true;
	}

    @Override
    public boolean setImageDrawable(String url, ImageView view) {
        String desideUrl;
        if (mUrlConvertor != null) {
            desideUrl = mUrlConvertor.convert(url);
        } else
            desideUrl = url;
        if(view instanceof JuImageView == false){
            throw new RuntimeException("not JuImageView");
        }
        if (view instanceof JuImageView) {
            JuImageView imageView = (JuImageView) view;
            imageView.setImageUrl(desideUrl);
        }
        return true;
    }

	@Override
	public void setImageListener(ImageListener imageListener) {
	}

	@Override
	public void setUrlConvertor(UrlConvertor urlConvertor) {
		// The converter applies to later set calls only; passing null turns conversion off.
		mUrlConvertor = urlConvertor;
	} 

}
