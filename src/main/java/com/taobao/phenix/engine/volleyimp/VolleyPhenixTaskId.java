/*
 * Task handle returned by VolleyDispatcher.submit. It records the request url and cancels through
 * the Volley image container.
 */
package com.taobao.phenix.engine.volleyimp;

import com.android.volley.toolbox.ImageLoader;
import com.taobao.phenix.intf.ITaskDispatcher;

public class VolleyPhenixTaskId extends ITaskDispatcher.TaskId {

    ImageLoader.ImageContainer volleyContainer;

    VolleyPhenixTaskId(ImageLoader.ImageContainer volleyT) {
        volleyContainer = volleyT;
        url = volleyT.getRequestUrl();
    }

    @Override public boolean cancel() {
        volleyContainer.cancelRequest();
        // Always reports success, since cancelRequest returns nothing to check.
        return true;
    }


}
