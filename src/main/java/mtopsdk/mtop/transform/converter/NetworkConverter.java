/*
 * Shared helpers for turning an MtopProxy and its protocol parameters into a network Request,
 * which subclasses build in convert. Parameters become Param lists, and these are URL-encoded into
 * a query string that is either appended to a URL template or turned into POST bytes. Other
 * helpers add SDK properties and a unit-API version header, decide whether a request uses the
 * cache, pick the gzip threshold, rewrite the host for unit-routed APIs and attach an SSL
 * callback. Several of these decisions read the global SwitchConfig and SDKConfig singletons at
 * call time.
 */
package mtopsdk.mtop.transform.converter;

import anetwork.channel.Param;
import anetwork.channel.Request;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.cache.CacheResponseSplitListener;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.global.SwitchConfig;
import mtopsdk.mtop.network.DefaultStringParam;
import mtopsdk.mtop.network.ssl.SslConfig;
import mtopsdk.mtop.protocol.ParamReader;
import mtopsdk.mtop.protocol.SdkPropertyParamReader;
import mtopsdk.mtop.unit.ApiInfo;
import mtopsdk.mtop.unit.ApiUnit;
import mtopsdk.mtop.unit.UserUnit;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * MtopProxy到NetworkRequest转换的抽象类
 */
public abstract class NetworkConverter {

    /**
     * Fallback that getGzipThreshold uses when the switch gives zero or a negative value.
     */
    private static final int DEFAULT_GZIP_THRESHOLD        = 1024;
    private static final String TAG = "mtopsdk.NetworkConverter";

    public abstract Request convert(final MtopProxy mtopProxy, final Map<String, ParamReader> protocolParamsMap);
    

    /**
     * 生成http headers
     * 
     * @param headerMap
     */
    public List<Header> createRequestHeaders(Map<String, String> headerMap) {

        // Returns null for a null or empty map, otherwise a list of headers; entries with a blank
        // key are skipped, so the list may be empty.
        List<Header> headerList = null;

        if (headerMap != null && headerMap.size() >= 1) {

            headerList = new ArrayList<Header>();

            for (Map.Entry<String, String> headerEntry : headerMap.entrySet()) {

                if (headerEntry == null) {
                    continue;
                }

                // 不允许key为空
                if (StringUtils.isNotBlank(headerEntry.getKey())) {

                    headerList.add(new BasicHeader(headerEntry.getKey(), headerEntry.getValue()));
                }
            }

            return headerList;
        }

        return headerList;
    }

    /**
     * 生成请求参数Params
     * 
     * @param protocolParamsMap
     */
    public static List<Param> createRequestParams(Map<String, ParamReader> protocolParamsMap) {

        // Null or empty input yields null; otherwise there is one DefaultStringParam per reader,
        // in the map's iteration order, keyed by each reader's own key rather than the map key.
        List<Param> paramsList = null;

        if (protocolParamsMap != null && protocolParamsMap.size() >= 1) {

            paramsList = new ArrayList<Param>();

            for (ParamReader paramReader : protocolParamsMap.values()) {
                paramsList.add(new DefaultStringParam(paramReader.getKey(), paramReader.getValue()));
            }
            return paramsList;
        }

        return paramsList;
    }

    /**
     * 生成请求的queryString
     * 
     * @param paramsList
     * @param encode
     * @return
     */
    public static String createParamQueryStr(List<Param> paramsList, String encode) {

        // A null list gives null, while an empty list gives an empty string.
        if (paramsList == null) {
            return null;
        }

        // A blank encoding falls back to utf-8.
        if (StringUtils.isBlank(encode)) {
            encode = "utf-8";
        }

        String queryStr = null;
        StringBuilder queryStrBuilder = new StringBuilder();
        int i = 0;
        for (Param param : paramsList) {
            try {
                String paramKey = URLEncoder.encode(param.getKey(), encode);
                // Appending "" turns a null value into the text "null". Keys and values are
                // form-encoded, so [a=1, b="x y"] becomes a=1&b=x+y.
                String paramValue = URLEncoder.encode(param.getValue() + "", encode);
                queryStrBuilder.append(paramKey).append("=").append(paramValue);
                // The separator is decided by index, so no & follows the last parameter.
                if (i < paramsList.size() - 1) {
                    queryStrBuilder.append("&");
                }
            } catch (Throwable e) {
                // A parameter that fails to encode is logged and left out, and the index still
                // advances.
                TBSdkLog.e(TAG, "getQueryStr error ---" + e.toString()); //$NON-NLS-1$
            }

            i++;
        }
        queryStr = queryStrBuilder.toString();
        return queryStr;
    }
    
    /**
     * 生成post content的字节内容
     * 
     * @param paramsList
     * @param encode
     * @return
     */
    public byte[] createParamPostData(List<Param> paramsList, String encode){

        if (paramsList == null) {
            return null;
        }

        byte postDataBytes[] = null;
        if (StringUtils.isBlank(encode)) {
            encode = "utf-8";
        }

        // The body bytes are the same query string a GET would use, encoded with the same charset.
        String queryStr = createParamQueryStr(paramsList, encode);
        if (queryStr != null) {
            try {
                postDataBytes = queryStr.getBytes(encode);
            } catch (Exception e) {
                // An unsupported charset leaves the result null after logging.
                TBSdkLog.e(TAG, "getPostData error"); //$NON-NLS-1$
            } 
        }
        return postDataBytes;
    }

    /** 
     * 添加MtopSDK的properties到协议参数列表中
     * @param protocolParamsMap 要添加的参数列表
     */
    public void appendMtopSdkProperty(Map<String, ParamReader> protocolParamsMap) {
        
        // Nothing happens unless the property switch is on; the map is changed in place.
        if(SwitchConfig.getInstance().isMtopsdkPropertySwitchOpen()){
            if (protocolParamsMap == null) {
                return;
            }
            
            Properties props = SDKUtils.getMtopSdkProperties();
            for(Map.Entry<Object, Object> entry : props.entrySet()){
                try{
                    String paramKey = (String) entry.getKey();
                    // Only properties whose names start with mtopsdk. are copied: mtopsdk.foo is
                    // passed to the reader as foo, and put replaces any parameter already stored
                    // under the reader's key.
                    if(StringUtils.isNotBlank(paramKey) && paramKey.startsWith("mtopsdk."))
                    {
                        int index = "mtopsdk.".length();
                        ParamReader reader = new SdkPropertyParamReader(paramKey.substring(index), (String)entry.getValue());
                        protocolParamsMap.put(reader.getKey(), reader);
                    }
                }catch(Exception e){
                    // A non-String key or value makes a cast throw; that entry is logged and the
                    // loop goes on.
                    TBSdkLog.e(TAG, "get mtopsdk properties error,key="+(String)entry.getKey()+",value="+(String)entry.getValue());
                }
            }
        }
    }

    /**
     * 获取对应的url
     */
    public static URL initUrl(String urlTpl, List<Param> paramList) {
        // Returns null after logging when the template is blank or the built string is not a valid
        // URL.
        if(StringUtils.isBlank(urlTpl)) {
            TBSdkLog.e(TAG, "[initUrl]  baseUrl is blank,initUrl error");
            return null;
        }
        URL url = null;
        try {
            StringBuilder sb = new StringBuilder(urlTpl);
            if (paramList != null) {
                String query = createParamQueryStr(paramList, "utf-8");
                // Parameters are appended only if the template has no question mark: a template
                // ending in /api with [a=1] gets ?a=1 added, while one already holding ?x=2 is
                // used as is and the list is ignored.
                if (StringUtils.isNotBlank(query) 
                        // 如果已经带了?号，那么常规的不拼装参数了
                    && urlTpl.indexOf("?") == -1) {
                    sb.append("?").append(query);
                }
            }
            url = new URL(sb.toString());
        } catch (Exception e) {
            TBSdkLog.e(TAG, "initUrl new URL error", e);
        }

        return url;
    }

    protected boolean isUseCache(MtopProxy mtopProxy){
        MtopNetworkProp mtopNetworkProp = mtopProxy.getProperty();
        MtopListener mtopListener = mtopProxy.getCallback();

        // The cache is used when the callback is either of the two cache listener types or the
        // property sets useCache; a null callback or a null property only drops that half of the
        // test.
        if((mtopListener != null && ( mtopListener instanceof MtopCallback.MtopCacheListener
                    || mtopListener instanceof CacheResponseSplitListener))
                || (mtopNetworkProp != null && mtopNetworkProp.useCache)){
            return true;
        }

        return false;
    }
    
    protected int getGzipThreshold(){
        int gzipThreshold =  SwitchConfig.getInstance().getGlobalGzipThresholdSwitch();
        // A switch value of zero or below is treated as unset, so 1024 is used instead.
        if(gzipThreshold<=0){
            gzipThreshold = DEFAULT_GZIP_THRESHOLD;
        }
        return gzipThreshold;
    }

    /**
     * 添加x-m-unitapi-v字段
     */
    protected void addApiUnitVersionHeader(Map<String, String> headerMap) {
        if (headerMap == null) {
            return;
        }
        UserUnit userUnit = SDKConfig.getInstance().getGlobalUserUnit();
        // The header is added only when the global user unit is of UNIT type and the API unit has
        // a non-blank version.
        if (userUnit != null && UserUnit.UnitType.UNIT.getUnitType().equalsIgnoreCase(userUnit.unitType.getUnitType())) {
            ApiUnit apiUnit = SDKConfig.getInstance().getGlobalApiUnit();
            if (apiUnit != null && StringUtils.isNotBlank(apiUnit.version)) {
                headerMap.put("x-m-unitapi-v", apiUnit.version);
            }
        }
    }

    /**
     * 替换被单元化的API的URL,如果没有单元化,url直接返回
     */
    protected static URL replaceApiUnitUrl(URL url, String apiName, String apiVersion) {
        // The URL comes back unchanged when unit routing is off, an input is missing, the user
        // unit is not a UNIT type with a prefix, or the name and version pair is not in the unit
        // API list.
        if (!SwitchConfig.getInstance().isGlobalUnitSwitchOpen() 
                || url == null 
                || StringUtils.isBlank(apiName) 
                || StringUtils.isBlank(apiVersion)) {
            return url;
        }

        UserUnit userUnit = SDKConfig.getInstance().getGlobalUserUnit();
        // 1.has user unit
        // 2.the unit is unit type
        // 3. has unit prefix
        if (userUnit == null || !UserUnit.UnitType.UNIT.getUnitType().equalsIgnoreCase(userUnit.unitType.getUnitType())
                || StringUtils.isBlank(userUnit.unitPrefix)) {
            return url;
        }

        ApiUnit apiUnit = SDKConfig.getInstance().getGlobalApiUnit();
        if (apiUnit == null || apiUnit.apilist == null) {
            return url;
        }

        // check current request is unit api
        ApiInfo currentApi = new ApiInfo(apiName, apiVersion);
        // Membership is decided by ApiInfo equality on the name and version pair built above.
        if (apiUnit.apilist.contains(currentApi)) {
            try {
                // 替换  原始URL为单元地址
                StringBuilder sb = new StringBuilder(userUnit.unitPrefix);
                sb.append(".").append(url.getHost());
                url = new URL(url.getProtocol(), sb.toString(), url.getPort(), url.getFile());
            } catch (Exception e) {
                // If building the new URL fails, the original URL is returned after logging.
                TBSdkLog.e(TAG, "[replaceApiUnitUri]replace original uri to unit uri errir ---" + e.toString());
            }
        }

        return url;
    }
    
    /**
     * 决定是否需要设置SSL
     */
    protected static void decideSpdySSL(Request request, MtopProxy mtopProxy) {
        // Expects the proxy to have a non-null request and property. SSL is turned on either by
        // the HTTPSECURE protocol or by the per-API switch keyed on the request key.
        String apiKey = mtopProxy.getMtopRequest().getKey();
        if (ProtocolEnum.HTTPSECURE == mtopProxy.getProperty().getProtocol() || SwitchConfig.getInstance().isSpdyUseSsl(apiKey)) {
            request.setSslCallback(SslConfig.instance().getSslCallback(SDKConfig.getInstance().getGlobalContext()));
            TBSdkLog.d(TAG, "[NetworkConverter] setSslCallback - " + apiKey);
        }
    }
}
