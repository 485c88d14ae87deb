/*
 * Builds a URL for a remote SSO API call, carrying every field as a query parameter, and fetches
 * it over HTTP or HTTPS. Subclasses add request-specific fields through assembleParams;
 * generateUrl then adds common device and app fields and packs the data map into one JSON data
 * parameter. doRequest opens the connection, asks for gzip, reads the whole body and returns what
 * the response's parse method makes of the bytes. For HTTPS, the connection uses a TLS socket
 * factory that is wrapped to tunnel through a proxy when one is configured.
 */
package com.taobao.android.ssologinwrapper.remote;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.taobao.android.ssologinwrapper.remote.httpscer.SSLTunnelSocketFactory;
import com.taobao.android.ssologinwrapper.remote.httpscer.X509TrustManagerStrategy;
import com.taobao.android.ssologinwrapper.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpHost;
import org.json.JSONObject;

public abstract class SsoRemoteRequest {
    private final String UA = "anclient";
    private String userAgent;
    private Context appContext;
    public SsoRemoteRequest(Context context){
        // This agent string is passed only to the proxy tunnel socket factory.
        userAgent = UA;
        this.appContext = context;
    }
    protected abstract void assembleParams(HashMap<String,String> params,HashMap<String,String> data
            ,final ISsoRemoteRequestParam param);

    protected String generateUrl(final ISsoRemoteRequestParam param,boolean isHttps){
        // A null param yields an empty string, and new URL in doRequest then throws
        // MalformedURLException.
        if(param == null){
            return "";
        }
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String,String> data = new HashMap<String, String>();
        // Subclass fields go in first, so the common fields put afterwards overwrite any key of
        // the same name.
        assembleParams(params,data,param);
        params.put("ttid",param.getTtid());
        params.put("imei", param.getImei());
        params.put("imsi",param.getImsi());
        // Uses the supplied server time when present, else the local clock in milliseconds.
        params.put("t",TextUtils.isEmpty(param.getServerTime()) == false ? param.getServerTime() : String.valueOf(System.currentTimeMillis()));
        // The device id goes out under both device_id and deviceId, and neither is sent when it is
        // empty.
        if(!TextUtils.isEmpty(param.getDeviceId())) {
            params.put("device_id", param.getDeviceId());
        }
        if(!TextUtils.isEmpty(param.getDeviceId())) {
            params.put("deviceId", param.getDeviceId());
        }
        params.put("appKey", param.getAppKey());
        String baseUrl = "";
        if(isHttps){
            baseUrl = Utils.BASE_API_URL_HTTPS;
        } else{
            baseUrl = Utils.BASE_API_URL_HTTP;
        }
        // All data entries travel as one JSON string, such as {"a":"1"}, which
        // appendQueryParameter then percent-encodes.
        params.put("data",new JSONObject(data).toString());
        String result = "";
        if (baseUrl != null && baseUrl.length() > 0) {
            Uri baseUri=Uri.parse(baseUrl);
            Uri.Builder uriBuilder=baseUri.buildUpon();
            String baseUrlPath=baseUri.getPath();
            // A base URL without a path gets an empty path segment appended before the query
            // parameters.
            if (null==baseUrlPath || baseUrlPath.length()==0) {
                uriBuilder.appendPath("");
            }
            // Parameter order in the URL follows HashMap iteration order, which is unspecified.
            Object[] keys = params.entrySet().toArray();
            for (int i=0; i < keys.length; i++) {
                uriBuilder = uriBuilder.appendQueryParameter(((Map.Entry<String, String>)keys[i]).getKey(),
                        ((Map.Entry<String, String>)keys[i]).getValue());
            }
            result = uriBuilder.toString();
        }
        return result;
    }


    public Object doRequest(final ISsoRemoteRequestParam param,SsoRemoteResponse response,boolean isHttps)
        throws IOException {
        String url = generateUrl(param,isHttps);
        String info = "url:" + url;

        ByteArrayOutputStream output = new ByteArrayOutputStream();

        URL target = new URL(url);
        //connect
        HttpURLConnection connector = null;

        if(isHttps){
            connector = getHttpsApiConnector(target);
        } else{
            connector = getHttpApiConnector(target);
        }
        //headers
        connector.setRequestProperty("Accept-Encoding", "gzip");
        //send data
        connector.connect();

        // Reading the code sends the request and stores the status on response before
        // getInputStream, which throws IOException for error statuses.
        response.httpCode = connector.getResponseCode();
        //read data
        int bytesRead = 0;
        byte[] buffer = new byte[2048];
        InputStream connectorInputStream = connector.getInputStream();
        GZIPInputStream gzipInputStream = null;
        DataInputStream inputstream = null;
        // The body is unzipped only when the server declares exactly "gzip"; otherwise it is read
        // raw.
        if(connector.getContentEncoding() != null
                && "gzip".compareTo(connector.getContentEncoding()) == 0){
            gzipInputStream = new GZIPInputStream(connectorInputStream);
            inputstream = new DataInputStream(gzipInputStream);
        } else{
            inputstream = new DataInputStream(connectorInputStream);
        }

        // Reads 2048-byte chunks until end of stream, so the entire body is held in memory before
        // parsing.
        while ((bytesRead = inputstream.read(buffer, 0, 2048)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
        if(inputstream != null){
            inputstream.close();
        }
        if(gzipInputStream != null){
            gzipInputStream.close();
        }
        return response.parse(output.toByteArray());
    }

    private HttpURLConnection getHttpApiConnector(URL targetUrl) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) targetUrl
                .openConnection();
        return conn;
    }

    private HttpsURLConnection getHttpsApiConnector(URL targetUrl) throws IOException {
        SSLSocketFactory afterSocketFactoryDecorator = null;
        try {
            boolean checkCertificate = true;
            // Android 2.2 (FROYO) and older always use the platform's default trust.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                checkCertificate = false;
            }
            TrustManager[] trustManager = null;
            // The custom X509 trust manager applies only when checking is on and the strategy
            // supplies one; a null array makes SSLContext.init use the default trust managers.
            if (checkCertificate && X509TrustManagerStrategy.getX509TrustManager() != null) {
                trustManager = new TrustManager[] { X509TrustManagerStrategy.getX509TrustManager() };
            } else {
            	StringBuilder info = new StringBuilder("use the default trust :").append(checkCertificate).append(",v=")
            			.append(Build.VERSION.SDK_INT);
                trustManager = null;
            }

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManager, new SecureRandom());
            afterSocketFactoryDecorator = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpHost proxyHost = Utils.getHttpsProxyInfo(appContext);
        SSLSocketFactory sslSocketFactory = null;
        // With a proxy, the TLS factory is wrapped in SSLTunnelSocketFactory along with the proxy
        // host, port and user agent; without one it is set directly.
        if (proxyHost != null) {
            StringBuilder info = new StringBuilder("https:proxy:")
                .append(proxyHost.getHostName()).append(":")
                .append(proxyHost.getPort());
            sslSocketFactory = new SSLTunnelSocketFactory(
                proxyHost.getHostName(), proxyHost.getPort(), afterSocketFactoryDecorator, userAgent);
        }
        HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) targetUrl
                .openConnection();
        if (sslSocketFactory != null) {
            httpsUrlConnection.setSSLSocketFactory(sslSocketFactory);
        } else {
            httpsUrlConnection
                    .setSSLSocketFactory(afterSocketFactoryDecorator);
        }

        httpsUrlConnection.setRequestProperty("Connection", "Keep-Alive");
        return httpsUrlConnection;
    }

}
