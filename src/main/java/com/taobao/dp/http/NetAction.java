/*
 * Sends encrypted, signed requests to the device-security server and turns its replies into
 * ResData for an IServerListener. The public sendRequest builds a ReqData, then getURL wraps it
 * through signatureHandle into a signed envelope carried in one "c" URL parameter.
 * IUrlRequestService delivers the reply to resReceiver, which verifies and decrypts it with
 * httpResponse2ResData. filtResData then either answers the reply with a follow-up request or
 * passes it to the listener. The reqData field holds the most recently sent request, and retries
 * and challenge answers read from it.
 */
package com.taobao.dp.http;

import com.taobao.dp.bean.ReqData;
import com.taobao.dp.bean.ResAnswerData;
import com.taobao.dp.bean.ResData;
import com.taobao.dp.bean.ServiceData;
import com.taobao.dp.client.DeviceSecurity;
import com.taobao.dp.client.IDeviceSecurity;
import com.taobao.dp.hash.BlackBox;
import com.taobao.dp.service.IServerListener;
import com.taobao.dp.strategy.Calculator;
import com.taobao.dp.util.DPLog;
import com.taobao.dp.util.JsonUtil;
import com.taobao.dp.util.ObjectRefUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetAction {
    private IUrlRequestService             reqService;
    private IResponseReceiver              resReceiver;
    /**
     * Holds the last request sent. filtResData resends it on code 201 and reads its nick on code
     * 203, so it must be set before any response arrives.
     */
    private ReqData                        reqData;
    private IDeviceSecurity client;
    IServerListener serverListener;

    public NetAction(IUrlRequestService reqService, IDeviceSecurity client,IServerListener serverListener) {
        this.client = client;
        this.reqService = reqService;
        this.serverListener = serverListener;
        // A null result from filtResData means the reply was answered with a new request, so the
        // listener hears only about the final outcome.
        this.resReceiver = new IResponseReceiver() {
            @Override
            public void onResponseReceive(int statuCode, byte[] response) {
                ResData resData = httpResponse2ResData(statuCode,response);
                resData = filtResData(resData);
                if(null != resData) {
                    DPLog.error("resData", resData.getCode() + ":" + resData.getMessage() +
                            ":" + resData.getData()
                    );
                    NetAction.this.serverListener.onResDataReady(resData);
                }

            }
        };
    }
    
    public void setServerListener() {
    }

    /**
     * 获得要发送的消息，然后进行http层次的请求,需处理异常(暂定)
     * @param action
     * @param obj
     */
    public void sendRequest(String action, JSONObject obj) {
        // Any failure while building the request, including a null obj, reaches the listener as
        // code 404 instead of being thrown.
        try {
            ReqData reqData = assembleReqData(action, obj);
            DPLog.error("reqData", reqData.getAction() + " : " + reqData.getData());
            sendRequest(reqData);
        } catch (Exception e) {
            ResData data = new ResData();
            data.setCode(404);
            data.setMessage("系统错误");
            serverListener.onResDataReady(data);
        }

    }

    /**
     * 根据封装的Req数据发送网络请求
     * @param reqData
     */
    private void sendRequest(ReqData reqData) {
        // Stored before the URL is built so that filtResData can resend this request or answer a
        // challenge for it.
        this.reqData = reqData;
        ResData data = new ResData();
        String url = getURL(reqData);
        // getURL returns null when building the URL threw. That case is reported as 404 and no
        // network call is made.
        if(url != null){
            reqService.sendRequest(DeviceSecurity.HOST, url, resReceiver);
        } else {
            data.setCode(404);
            data.setMessage("系统错误");
            serverListener.onResDataReady(data);
        }
    }

    /**
     * 对回来的ResData 进行过滤
     * @param data
     * @return
     */
    public ResData filtResData(ResData data) {
        // Codes other than 201 and 203 pass through unchanged.
        switch(data.getCode()) {
            case 201:
                String str = data.getData().toString();
                // A non-empty did replaces the stored request's did and the same request is sent
                // again. Returning null keeps the listener from seeing the 201. A null or empty
                // did turns the reply into a 411 error.
                String did =client.didStrategyChanged(str);
                if(did != null && !"".equals(did)) {
                    reqData.setDid(did);
                    sendRequest(reqData);
                    data = null;
                } else {
                    data.setCode(411);
                    data.setMessage("系统错误");
                }
                break;
            case 203:
                String jsonData = data.getData().toString();
                ResAnswerData answerData = new ResAnswerData();
                answerData = ChallengeAnswerService.answerDataJsonParse(jsonData);
                // The challenge's algorithm list is evaluated in reverse Polish form to produce
                // the answer. That answer is then sent back with the challenge's sid and the
                // stored request's nick.
                String result = Calculator.calculateReversePolish(answerData.getAlgorithm());
                answerData.setAnswer(result);
                JSONObject answerChallenge = new JSONObject();
                try {
                    JSONObject reqDataJson = new JSONObject(reqData.getData());
                    if(reqDataJson.has("nick") && answerData.getAnswer() != null
                            && answerData.getSid() != null) {
                        answerChallenge.put("nick",reqDataJson.getString("nick"));
                        answerChallenge.put("answer",answerData.getAnswer());
                        answerChallenge.put("sid", answerData.getSid());
                    } else {
                        // A missing nick, answer or sid is forced into the catch. The catch
                        // reports 411 directly and returns null so the receiver does not notify
                        // the listener a second time.
                        throw new Exception();
                    }
                    
                } catch (Exception e) {
                    data.setCode(411);
                    data.setMessage("系统错误");
                    serverListener.onResDataReady(data);
                    return null;
                }
                // This goes through the public sendRequest, so the stored reqData is replaced by
                // the challenge request.
                sendRequest(ReqUrlAction.CHALLENGE,answerChallenge);
                data = null;
                break;
        
        }
        return data;
    }

    /**
     * 封装ReqData数据对象   nick 需在上层传递
     * @param action
     * @param obj
     * @return
     * @throws JSONException 
     */
    private ReqData assembleReqData(String action, JSONObject obj) throws JSONException {
    	ReqData reqData = new ReqData();
    	reqData.setAction(action);
    	reqData.setData(obj.toString());
        // These actions are sent without a did. All others, such as challenge, carry the client's
        // security token, or an empty string when the token is null.
        if("log".equals(action) || ReqUrlAction.UUID.equals(action) || ReqUrlAction.APPLIST.equals(action) ||
                ReqUrlAction.UPDATE.equals(action) || ReqUrlAction.AGENT.equals(action)) {
            return reqData;
        } else {
	    	 String str = client.getSecurityToken();
	    	 reqData.setDid(str != null ? str : "");
        }
        return reqData;
    }

    /**
     * 得到url-String
     * @return
     */
    private String getURL(ReqData data) {
    	String url = null;
        try {
            // The ReqData's field values, as collected by ObjectRefUtil, are serialized to JSON,
            // and that JSON becomes the plaintext payload.
            String postStr = JsonUtil.getJsonString(ObjectRefUtil.
                            getFieldValueMap(data));

            postStr = signatureHandle(postStr);
            String baseUrl = DeviceSecurity.BASE_URL;
            Map<String, String> urlParameters = new HashMap<String, String>();
            urlParameters.put("c", postStr);

            // Any exception in the steps above skips this assignment and leaves url null.
            url = DefaultUrlRequestService.HttpRequestUtil.generalRequestUrl(baseUrl, urlParameters);
        } catch (Exception e) {

        }
        return url;
    }

    /**
     * 根据回来的http数据，进行封装成ResData
     * @param bytes http层响应的(byte[])数据
     * @return
     */
    final ResData httpResponse2ResData(int httpCode, byte[] bytes) {
            ResData resData = new ResData();
			// A null body counts as a network failure (410) before the HTTP status is checked.
			if (bytes == null) {
				resData.setCode(410);
				resData.setMessage("网络不给力");
			} else if (httpCode == 200) {
				try {
					String rsp = new String(bytes, "UTF-8");;
					DPLog.error("httpRes Entity:", rsp + " ");
					JSONObject rspJson = new JSONObject(rsp);
					String payloadJ= rspJson.getString("payload");
					
				    // The expected signature covers service, version, app, the still-encrypted
				    // payload and the timestamp. Unlike the request side, os is not included. Only
				    // a matching, non-empty signature lets the payload be decrypted.
				    String sign=BlackBox.signatureHash(rspJson.getString("service")+ rspJson.getString("version") +
									rspJson.getString("app")+payloadJ +
									rspJson.getLong("timestamp"),client.getContext());
					if (sign != null && sign.length() > 0 && rspJson.getString("signature").equals(sign)) {
						 // The decrypted payload must be JSON holding code, data and message. A
						 // missing key, or a failed decryption that yields "", ends in the 411
						 // branch.
						 payloadJ=BlackBox.wXdecrypt(payloadJ,client.getContext());
						JSONObject payloadJson = new JSONObject(payloadJ);
						resData.setCode(payloadJson.getInt("code"));
						resData.setData(payloadJson.getString("data"));
						resData.setMessage(payloadJson.getString("message"));
					} else {
						resData.setCode(412);
						resData.setMessage("签名校验失败");
					}
				} catch (Exception e) {
					DPLog.error("httpResponse2ResData", e);
					resData.setCode(411);
					resData.setMessage("系统错误");
				}
			} else if (httpCode == 503) {
				resData.setCode(408);
				resData.setMessage("out time");
				
			}else{
				resData.setCode(404);
				resData.setMessage("系统错误");
			}
			return resData;
		
		
    }
    
    
    /**
     * 对post字符串进行签名处理，signature字段为signatureHash(service+version+app+os+payload+timestamp)
     * 
     * @param postInfo
     * @return
     */
    private String signatureHandle(String postInfo) {
        ServiceData requestData = new ServiceData();
        requestData.setApp(client.getAppName());
        requestData.setVersion("1.0.1");//需获得版本
        requestData.setService("com.taobao.tdp");
        requestData.setOs("android");
        // This one field supplies both the envelope's timestamp and the decimal millisecond digits
        // appended to the signed string, so the two always match.
        requestData.setTimestamp(System.currentTimeMillis());
        // The signature is computed over the ciphertext. A failed encryption that returns "" is
        // therefore still signed and sent.
        String encData=BlackBox.wXEncrypt(postInfo,client.getContext());
        requestData.setPayload(encData);
        String sign= BlackBox.signatureHash(requestData.getService() + requestData.getVersion() +
                                    requestData.getApp()+ requestData.getOs()+encData +
                                    requestData.getTimestamp(),client.getContext());
        requestData.setSignature(sign);
        
        // The envelope's field values, including the signature, are serialized to JSON and replace
        // the original post string.
        postInfo = JsonUtil.getJsonString(ObjectRefUtil.getFieldValueMap(requestData));
        return postInfo;
    }
}
