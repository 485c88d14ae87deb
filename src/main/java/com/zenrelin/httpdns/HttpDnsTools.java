/*
 * Resolves host names over HTTP and keeps a stored copy of the results. sendRequest gathers
 * pending names from the shared HttpDnsCacheTable and HttpDnsArgs singletons and POSTs them as a
 * newline-separated body with a signed "hdns" header. It checks the reply's checksum header and
 * hands the JSON body to answerJsonReslove, which fills the cache table or the server address
 * list. Each parsed network answer ends with fileHandler writing state to storage through
 * buildJsonFromLocal. That text is later read back by stringResloveFromFile in a different shape
 * that holds one address per host.
 */
package com.zenrelin.httpdns;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HttpDnsTools {
    /**
     * Seconds; entries restored from storage expire this long after loading, multiplied by 1000 at
     * the read site.
     */
    static final long DEFAULT_TTL = 180l; //default ttl is 3min
    /**
     * Upper bound on POST attempts in one sendRequest call, and also the queued-host count below
     * which a new-add request first waits 10 seconds.
     */
    static final int SINGLE_MAXTIME = 2;//query times once time
    static final long MAX_TTL = 300l;//ttl max

    // Check String ,if Host is logic
    //LogicHost means host[i] is A-Za-z0-9.-
    public static boolean isLogicHost(String host) {
        // Accepts only non-empty strings made entirely of ASCII letters, digits, dots and hyphens,
        // stopping at the first other character, so "a_b.com" fails at the underscore; only the
        // character set is checked, not label structure or length.
        boolean ok = true;
        if (host == null) {
            ok = false;
            return ok;
        }
        char[] domain = host.toCharArray();
        if (domain.length > 0) {
            // 首先判断是否是合法的域名
            for (int i = 0; i < domain.length; i++) {
                if ((domain[i] >= 'A' && domain[i] <= 'Z')
                    || (domain[i] >= 'a' && domain[i] <= 'z')
                    || (domain[i] >= '0' && domain[i] <= '9')
                    || domain[i] == '.' || domain[i] == '-') {
                    continue;
                } else {
                    ok = false;
                    break;
                }
            }
        } else {
            ok = false;
        }
        return ok;
    }


    public static boolean lawDomain(String host) {
        // isLogicHost runs first and also rules out null before the contains calls; the name then
        // passes only if it contains one of three fixed substrings anywhere, not necessarily as a
        // suffix.
        if (isLogicHost(host)) {
            if ((host.contains("alicdn") || host.contains("taobaocdn") || host.contains("tb.cn"))) {
                return true;
            }
        }

        return false;
    }

    //Check String, if the string is a IP type
    //格式如：1.0.0.0 ~ 255.255.255.255
    public static boolean IsLogicIP(String ip) {
        if (ip == null) return false;
        String rex =
            "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";
        Pattern pattern = Pattern.compile(rex);
        Matcher matcher = pattern.matcher(ip);
        return matcher.matches();
    }

    public static boolean isNumeric(String sttl) {
        if (sttl != null) {
            // The whole string must be ASCII digits, so "180" passes and "-5" or "1.5" fail; null
            // returns false.
            Pattern pattern = Pattern.compile("[0-9]*");
            Matcher isNum = pattern.matcher(sttl);
            if (isNum.matches()) return true;
        }

        return false;
    }

    //Get current Time
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    //Get host List from cacheTable which Need to be query
    public static String getAllDomainsNeedQuery(ThreadType type) {
        // Builds the POST body from pending query hosts, then every cached host on timeout or
        // network-change runs, then the server's own domain when its address list needs
        // refreshing; with query "a.com", cache "b.com" and a server update on a timeout run, the
        // result is "a.com\nb.com\n" followed by the server domain.
        boolean bChange = false;
        HttpDnsArgs.getInstance().thisTimeUrlSend = 0;
        String args = "";
        HttpDnsCacheTable cacheTable = HttpDnsCacheTable.getInstance();
        HttpDnsArgs serverArgs = HttpDnsArgs.getInstance();
        if (cacheTable != null) {
            String queryHosts = cacheTable.getStringAllQueryHost();
            if (queryHosts != null) {
                args += queryHosts;
                bChange = true;
            }
            if (type == ThreadType.HTTPDNSREQUEST_TIMEOUT ||
                type == ThreadType.HTTPDNSREQUEST_NETWORKCHANGE) {
                String cacheHosts = cacheTable.getStringAllCacheHost();
                if (cacheHosts != null) {
                    // bChange records whether args already holds text, so a newline goes only
                    // between parts and never at the start.
                    if (bChange) {
                        args += "\n";
                    }
                    bChange = true;
                    args += cacheHosts;
                }
            }
            if (serverArgs != null) {
                if (serverArgs.isNeedUpdateHttpDnsServer()) {
                    if (bChange) {
                        args += "\n";
                    }
                    args += serverArgs.getHttpDnsServerDomain();
                }
            }
        }
        // An empty body becomes null, which sendRequest treats as nothing to send and ends its
        // loop.
        if (args.equals("")) {
            args = null;
        }
        HttpDnsArgs.getInstance().thisTimeUrlSend = 0;
        return args;
    }

    //http request
    public static void sendRequest(ThreadType type) {
        // For a NEWADD run with fewer than SINGLE_MAXTIME hosts queued, waits 10 seconds first so
        // more names can join the same request; an interrupt just ends the wait early.
        if (type == ThreadType.HTTPDNSREQUEST_NEWADD) {
            try {
                if (HttpDnsCacheTable.getInstance().queryHostNumber() < SINGLE_MAXTIME) {
                    Thread.sleep(10 * 1000);//先睡10秒
                }
            } catch (InterruptedException e) {
                if (HttpDnsArgs.enableDebug()) {
                    e.printStackTrace();
                }
            }
        }
        HttpDnsArgs serverArgs = HttpDnsArgs.getInstance();
        ManagerListener manager = ManagerListener.getInstance();
        // One event object serves every failure report in this call; its type and user data are
        // overwritten before each fire.
        DnsEvent e = new DnsEvent(HttpDns.getInstance(), MessageType.DNSNONE, 0);
        // Up to SINGLE_MAXTIME attempts; each continue below uses up one attempt, while break or
        // return ends the whole call.
        for (int i = 0; i < SINGLE_MAXTIME; i++) {
            if (!serverArgs.canHttpDnsQuery()) {//再确认一下不能query了
                break;
            }
            // Rebuilt on each attempt, so the body reflects the cache table after the previous
            // attempt's answer was applied.
            String args = getAllDomainsNeedQuery(type);
            if (args == null) break;
            HttpDnsLog.Logd("httpdns",
                            "Args is " + args + "----ThreadType--- " + type);
            try {
                URL url = new URL(serverArgs.getUrl());
                HttpDnsLog.Logd("httpdns", "httpdns url : " + url.toString());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                if (conn != null) {// invoke conn
                    conn.setRequestMethod("POST"); //请求方法
                    conn.setConnectTimeout(
                        serverArgs.getHttpDnsConnectionTimeout());//连接超时
                    conn.setReadTimeout(serverArgs.getHttpDnsRequestTimeout());
                    //read超时~
                    conn.setRequestProperty("Connection", "close");
                    // Signs the body; a null header ends all attempts without sending anything.
                    String header = serverArgs.getQueryArgsSecurity(args);
                    if (header == null) {
                        //request Security error
                        break;
                    } else {
                        conn.setRequestProperty("hdns", header);//设置安全校验参数
                    }
                    // Output must be enabled before getOutputStream, or HttpURLConnection will not
                    // send a request body.
                    conn.setDoOutput(true); //可以写入
                    OutputStreamWriter out =
                        new OutputStreamWriter(conn.getOutputStream());
                    if (out != null) {
                        out.write(args);//写入要查询的地址列表信息
                        out.flush();
                    }
                    StringBuffer answer = new StringBuffer();//返回的结果
                    //读取结果
                    BufferedReader in =
                        new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    // Lines are joined without separators, and the checksum below is computed over
                    // that joined text.
                    while ((line = in.readLine()) != null) {
                        answer.append(line);
                    }
                    out.close();
                    in.close();//关闭
                    if (answer != null) {
                        // getInputStream above throws for statuses of 400 and up, so those reach
                        // the catch block; this check sees only responses that were read.
                        int responseCode = conn.getResponseCode();
                        if (responseCode == 200) {// = 200表示有数据
                            String hdnsStr = conn.getHeaderField("hdns");
                            if (hdnsStr != null) {
                                // The reply's hdns header must be present and at least 32
                                // characters long; otherwise this attempt is spent and the loop
                                // retries.
                                if (hdnsStr.length() < 32) {
                                    // hdns header too short
                                    continue;
                                } else {
                                    hdnsStr = hdnsStr.trim();
                                    // Any one '&'-separated piece must equal "mc=" followed by the
                                    // body checksum; header "x=1&mc=abc" passes when the checksum
                                    // is "abc".
                                    String[] checkSumArr = hdnsStr.split("&");
                                    if (checkSumArr.length < 1) {
                                        continue;//未知的返回格式
                                    } else {
                                        boolean checkSumBool = false;
                                        // Without an HttpDnsBlockBox instance no checksum can be
                                        // computed, so the call ends and no further attempt is
                                        // made.
                                        if (null == HttpDnsBlockBox.getInstance()) {
                                            HttpDnsLog.Loge("httpdns",
                                                            "请先初始化httpdns");
                                            return;
                                        }
                                        String checkSumStr =
                                            "mc=" + (HttpDnsBlockBox.getInstance())
                                                .getCheckSum(answer.toString());
                                        for (int g = 0; g < checkSumArr.length; g++) {
                                            if (checkSumStr.equals(checkSumArr[g])) {
                                                checkSumBool = true;
                                                break;
                                            }
                                        }
                                        if (!checkSumBool) {
                                            HttpDnsLog.Loge("httpdns",
                                                            "校验码错误httpdns answer is : " +
                                                            answer);
                                            continue;//校验不通过从头来一遍
                                        } else {
                                            //校验通过
                                            answerJsonReslove(answer.toString());
                                            // After a verified answer is applied, hosts still
                                            // waiting in the query table trigger another attempt;
                                            // when none remain, control falls through to the
                                            // break.
                                            if (HttpDnsCacheTable.getInstance()
                                                .queryHostNumber() > 0) {//失败则查询下一个地址
                                                continue;
                                            }
                                        }
                                    }
                                }
                            } else {
                                continue;
                            }

                        } else {
                            if (HttpDnsArgs.enableDebug()) {
                                HttpDnsLog.Loge("httpdns",
                                                "httpdns error with response code :" +
                                                responseCode);
                            }
                        }
                        // Reached after a fully resolved answer or a non-200 status; a timeout run
                        // clears the domain timeout flag before stopping.
                        if (type == ThreadType.HTTPDNSREQUEST_TIMEOUT) {
                            //哪个domain timeout失败
                            HttpDnsArgs.getInstance().setDomainTimeoutFlags(false);
                        }
                        break;//不重发
                    }
                } else {
                    // A null connection counts as a failure, and registered listeners get a
                    // DNSFAIL event tagged "conn_is_null"; the loop then moves to its next
                    // attempt.
                    HttpDnsLog.Loge("httpdns",
                                    "httpdns error while request httpdns");
                    serverArgs.failCountInc();
                    if (manager != null) {
                        if (manager.getCountListener() > 0) {
                            e.setMessageType(MessageType.DNSFAIL);
                            e.setUserData("conn_is_null");
                            manager.fireHttpDnsEventListener(e);
                        }
                    }
                }
            } catch (Exception ex) {
                // Any exception from URL building, connecting, signing or I/O counts as a failure
                // and fires DNSFAIL with the exception message; the loop stays free to make its
                // next attempt.
                if (HttpDnsArgs.enableDebug()) {
                    ex.printStackTrace();
                }
                serverArgs.failCountInc();
                if (manager != null) {
                    if (manager.getCountListener() > 0) {
                        e.setMessageType(MessageType.DNSFAIL);
                        e.setUserData("Exception:" + ex.getMessage());
                        manager.fireHttpDnsEventListener(e);
                    }
                }
            }
        }
    }

    /**
     * Applies a verified answer shaped like
     * {"dns":[{"host","ttl","port","sport","ips":[{"ip","spdy"}]}]} to the cache table, or to the
     * server address list for the server's own domain. Nothing happens when answer is null or the
     * table reports isNull; otherwise the finally block asks fileHandler to persist state even
     * after a parse error.
     */
    public static void answerJsonReslove(String answer) {
        HttpDnsCacheTable cacheTable = HttpDnsCacheTable.getInstance();
        HttpDnsArgs serverArgs = HttpDnsArgs.getInstance();
        ManagerListener manager = ManagerListener.getInstance();
        if (answer != null && !cacheTable.isNull()) {
            long now = currentTimeMillis();
            HttpDnsLog.Logd("httpdns", "httpdns answer is : " + answer);
            try {
                // A top-level value that is not an object makes this cast throw, which the catch
                // below reports as a RESLOVERROR event carrying the message and the answer.
                JSONObject jsonHosts = (JSONObject) new JSONTokener(answer).nextValue();
                //解析返回的jsonObject
                if (jsonHosts == null) {
                    if (manager != null) {
                        if (manager.getCountListener() > 0) {
                            DnsEvent event =
                                new DnsEvent(HttpDns.getInstance(), MessageType.RESLOVERROR,
                                             0);
                            event.setUserData(answer);
                            manager.fireHttpDnsEventListener(event);
                        }
                    }
                    return;
                }
                // A missing dns array ends parsing quietly, with no event.
                JSONArray dnsArray = jsonHosts.optJSONArray("dns");//解析dns对象组
                if (dnsArray == null) return;
                for (int i = 0; i < dnsArray.length(); i++) {
                    JSONObject dns = dnsArray.optJSONObject(i);//解析dns对象
                    if (dns != null) {
                        String host = dns.optString("host");//host
                        if (host == null) {
                            continue;
                        }
                        long ttl = 0;
                        int t = dns.optInt("ttl");// ttl
                        // ttl is seconds from now, turned into an absolute expiry in milliseconds:
                        // ttl 60 at now=1,000,000 gives 1,060,000; a missing or non-positive ttl
                        // leaves 0.
                        if (t > 0) {
                            ttl = t * 1000 + now;
                        }
                        int port = dns.optInt("port");// port
                        // optInt returns 0 for a missing port, which defaults to 80; sport simply
                        // stays 0 when absent.
                        if (port == 0) port = 80;
                        int sPort = dns.optInt("sport");// sport

                        JSONArray ipsArray = dns.optJSONArray("ips");
                        if (ipsArray != null) {
                            int m = ipsArray.length();
                            // Addresses for the server's own domain replace the server list, with
                            // -1 as the rand argument, and never enter the host cache.
                            if (host.equals(serverArgs.getHttpDnsServerDomain())) {
                                ArrayList<String> serverList = new ArrayList<String>();
                                for (int j = 0; j < m; j++) {
                                    JSONObject jsonHost = ipsArray.optJSONObject(j);
                                    if (jsonHost != null) {
                                        String ip = jsonHost.optString("ip");
                                        if (ip != null) {
                                            if (IsLogicIP(ip)) {
                                                serverList.add(ip);
                                            }
                                        }
                                    }
                                }
                                serverArgs.setServerArgs(-1,
                                                         serverList);//服务器地址没有rand
                            } else {
                                ArrayList<HttpDnsOrigin> originList =
                                    new ArrayList<HttpDnsOrigin>();
                                for (int j = 0; j < m; j++) {
                                    JSONObject jsonHost = ipsArray.optJSONObject(j);
                                    if (jsonHost != null) {
                                        String ip = jsonHost.optString("ip");
                                        if (ip != null) {
                                            int spdi = 0;
                                            // getInt throws when spdy is present but not numeric,
                                            // which abandons the remaining entries through the
                                            // catch block; only the value 1 enables spdy.
                                            if (jsonHost.has("spdy")) {//判断是否有spdy域
                                                spdi = jsonHost.getInt("spdy");
                                            }
                                            boolean spdy = (spdi == 1 ? true : false);
                                            // Addresses failing IsLogicIP are dropped without
                                            // notice.
                                            if (IsLogicIP(ip)) {
                                                HttpDnsOrigin origin =
                                                    new HttpDnsOrigin(ip, port, sPort,
                                                                      ttl, spdy);
                                                originList.add(origin);
                                            }
                                        }
                                    }
                                }
                                // A host whose addresses were all rejected is taken out of the
                                // pending-query set as empty; the list is then stored with flag 0,
                                // whereas entries restored from storage use 1.
                                if (originList.size() == 0) {
                                    cacheTable.removeHostFromQueryToEmpty(host);
                                }
                                if (originList.size() >= 0) {
                                    cacheTable.addOriginListToCache(host, originList, 0);
                                }
                            }
                        } else {
                            // An entry with no ips array is likewise removed from the
                            // pending-query set.
                            cacheTable.removeHostFromQueryToEmpty(host);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (manager != null) {
                    if (manager.getCountListener() > 0) {
                        DnsEvent event =
                            new DnsEvent(HttpDns.getInstance(), MessageType.RESLOVERROR,
                                         0);
                        event.setUserData("ex:" + e.getMessage() + "," + answer);
                        manager.fireHttpDnsEventListener(event);
                    }
                }
            } finally {
                // Runs on success and failure alike, so every parsed answer triggers a throttled
                // write to storage.
                fileHandler(ThreadType.HTTPDNSFILE_WRITE);
            }
        }
    }

    /**
     * Restores state from text built by buildJsonFromLocal, where each dns entry's "ips" is a
     * single object holding ip, port, sport and spdy, not an array. Parse errors are swallowed,
     * and entries added before the error stay in the table.
     */
    public static void stringResloveFromFile(String answer) {
        if (answer != null) {
            HttpDnsCacheTable cacheTable = HttpDnsCacheTable.getInstance();
            long now = currentTimeMillis();
            try {
                //解析返回的jsonObject
                JSONObject jsonObject = (JSONObject) new JSONTokener(answer).nextValue();
                if (jsonObject == null) return;
                //HttpDnsOrigin
                JSONArray array = jsonObject.optJSONArray("dns");
                if (array != null) {
                    int m = array.length();
                    for (int i = 0; i < m; i++) {
                        JSONObject entry = array.optJSONObject(i);
                        if (entry != null) {
                            JSONObject ips = entry.optJSONObject("ips");
                            String host = entry.optString("host");
                            if (host != null && ips != null && !host.equals("")) {
                                String ip = ips.optString("ip");
                                int port = ips.optInt("port");
                                if (port == 0) port = 80;
                                int sport = ips.optInt("sport");
                                boolean canSpdy = ips.optBoolean("spdy");
                                ips.optLong("ttl");
                                // Restored entries expire DEFAULT_TTL after loading, i.e. now +
                                // 180,000 ms.
                                long ttl = now + HttpDnsTools.DEFAULT_TTL * 1000;
                                if (ip != null) {
                                    ArrayList<HttpDnsOrigin> list =
                                        new ArrayList<HttpDnsOrigin>();
                                    HttpDnsOrigin origin =
                                        new HttpDnsOrigin(ip, port, sport, ttl, canSpdy);
                                    list.add(origin);
                                    // Passes flag 1 here, while answerJsonReslove passes 0.
                                    cacheTable.addOriginListToCache(host, list, 1);
                                }
                            }
                        }
                    }

                }

                JSONObject serverObj = jsonObject.optJSONObject("server");
                if (serverObj != null) {
                    String host = serverObj.optString("host");
                    // Server addresses are restored only when the stored host equals the
                    // configured server domain; the stored rand is passed along, and the IPs are
                    // added without the IsLogicIP check.
                    if (host != null && !host.equals("") &&
                        host.equals(HttpDnsArgs.getInstance().getHttpDnsServerDomain())) {
                        JSONArray serverArray = serverObj.optJSONArray("ips");
                        int port = serverObj.optInt("port");
                        if (port == 0) port = 80;
                        int rand = serverObj.optInt("rand");
                        ArrayList<String> list = new ArrayList<String>();
                        if (serverArray != null) {
                            int m = serverArray.length();
                            for (int i = 0; i < m; i++) {
                                JSONObject obj = serverArray.optJSONObject(i);
                                if (obj != null) {
                                    String ip = obj.optString("ip");
                                    if (ip != null) {
                                        list.add(ip);
                                    }
                                }
                            }
                            // Called whenever an ips array exists, even if it yielded no
                            // addresses.
                            HttpDnsArgs.getInstance().setServerArgs(rand, list);
                        }
                    }
                }
            } catch (Exception e) {
                //解析错误，不往下面执行
            }
        }
    }

    /**
     * Serialises the cache table and the server cache into {"dns":[...],"server":{...}}, the shape
     * stringResloveFromFile reads back. Returns an empty string, never null, when neither part
     * exists; a failure while adding parts is logged and whatever was added first is still
     * returned.
     */
    public static String buildJsonFromLocal() {
        HttpDnsArgs serverArgs = HttpDnsArgs.getInstance();
        HttpDnsCacheTable cacheTable = HttpDnsCacheTable.getInstance();
        JSONObject json = new JSONObject();
        try {
            JSONArray array = cacheTable.getAllCacheFromTable();
            JSONObject entry = serverArgs.getServerCacheLocal();
            if (array != null) {
                json.put("dns", array);
            }
            if (entry != null) {
                json.put("server", entry);
            }
        } catch (Exception e) {
            HttpDnsLog.Loge("httpdns",
                            "build Json From local failed " + e.getMessage());
        }
        return json.length() > 0 ? json.toString() : "";

    }

    public static void fileHandler(ThreadType type) {
        if (type == ThreadType.HTTPDNSFILE_READ) {
            String buffer = HttpDnsFileStorage.getInstance().read();
            if (buffer != null) {
                stringResloveFromFile(buffer);
            }
        } else if (type == ThreadType.HTTPDNSFILE_WRITE) {
            HttpDnsFileStorage file = HttpDnsFileStorage.getInstance();
            if (null != file) {
                // Seconds since the last write, truncated by integer division.
                long interval =
                    (System.currentTimeMillis() - file.getLastWriteTime()) / 1000;
                int maxWrite = 3;
                int minIntervals = 300;
                // A write proceeds while fewer than three writes have happened or once more than
                // 300 seconds have passed: after three writes, one tried 120 s later is skipped,
                // and one at 301 s goes through.
                if (file.getWriteFileCount() < maxWrite || interval > minIntervals) {
                    String buffer = buildJsonFromLocal();
                    if (buffer != null) {
                        file.write(buffer);
                    }
                }

            }
        }
    }

}
