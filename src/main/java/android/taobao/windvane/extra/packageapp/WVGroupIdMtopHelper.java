/*
 * Fetches a group ID over the network and, on success, saves the response's "result" string
 * through ZipAppUtils with the global context. startRequest builds the request with the global
 * ttid, attaches a listener and sends it. The listener only logs system and business errors.
 */
package android.taobao.windvane.extra.packageapp;

import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.packageapp.zipapp.utils.ZipAppUtils;
import android.util.Log;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class WVGroupIdMtopHelper {
    private static String TAG = WVGroupIdMtopHelper.class.getSimpleName();

    public static void startRequest(){
        MtopTaobaoWindvaneGetGroupRequest request = new MtopTaobaoWindvaneGetGroupRequest();
        request.setWvversion("6.4.0");
        RemoteBusiness rb = RemoteBusiness.build(request, GlobalConfig.getInstance().getTtid());
        // The listener is registered before startRequest so that the reply reaches it.
        rb.registeListener(new MyMtopListener());
        rb.startRequest();

    }

    static class MyMtopListener implements IRemoteBaseListener {

        @Override
        public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
            Log.d(TAG,"onSystemError");
        }

        @Override
        public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
            Log.d(TAG,"onSuccess");
            if(mtopResponse == null){
                Log.d(TAG,"onSuccess  response==null");
                return ;
            }else{
                JSONObject jsonstr = mtopResponse.getDataJsonObject();
                String groupID = null;
                // With no data body, nothing is stored and nothing is logged.
                if(jsonstr == null){
                    return ;
                }
                try {
                    // getString throws JSONException when the "result" key is missing. The catch
                    // below only prints it, so no group ID is stored.
                    groupID = jsonstr.getString("result");
                    if(groupID!= null)
                        ZipAppUtils.setPackageAppgroupID(GlobalConfig.context,groupID);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onError(int i, MtopResponse mtopResponse, Object o) {
            // Business errors are only logged; no group ID is stored on this path.
            Log.d(TAG,"onError");
        }
    }
}
