/*
 * Holds the signed-in user's session: identity, session tokens, cookies, location and a flag
 * asking for today's data to be refreshed. update copies a login result into this object, marks it
 * logged in, binds the user id and passes the nick to JUT; reset unbinds, clears the tracked
 * account and wipes the session fields. Both raise refreshTodayData, which getRefreshTodayData
 * reads and setRefreshTodayData changes.
 */
package com.taobao.jusdk.model;

import com.taobao.jusdk.facade.TaobaoAgooFacade;
import com.taobao.jusdk.usertrack.JUT;

import java.util.ArrayList;

/**
 * 用户相关
 */
public class JuUser {
    public boolean isLogin;
    public String nick;
    public String userId;
    public String time;
    public String logintime;
    public String sid;
    public String token;
    public String ecode;
    public String topSession;
    public String password;
    public String avatarUrl;
    public ArrayList<String> cookies;
    public String longitude = null;
    public String latitude = null;
    public String autoLoginToken;
    public String utdid = null;

    public boolean refreshTodayData;

    /**
     * Copies identity and session fields but not password, avatarUrl, location, autoLoginToken or
     * utdid. Cookies are replaced only when the source has a list, so a null list keeps the old
     * cookies. bindUser runs after userId is assigned, so it receives the new id.
     */
    public void update(JuUser user) {
        this.nick = user.nick;
        this.userId = user.userId;
        this.time = user.time;
        this.logintime = user.logintime;
        this.sid = user.sid;
        this.token = user.token;
        this.ecode = user.ecode;
        this.topSession = user.topSession;
        if (user.cookies != null) {
            this.cookies = user.cookies;
        }
        this.isLogin = true;
        this.refreshTodayData = true;
        TaobaoAgooFacade.bindUser(this.userId);
        JUT.updateUserAccount(this.nick);
    }

    /**
     * Unbinds and clears the tracked account before wiping fields; password, location,
     * autoLoginToken and utdid survive a reset.
     */
    public void reset() {
        TaobaoAgooFacade.unbindUser();
        JUT.updateUserAccount("");
        this.isLogin = false;
        this.refreshTodayData = true;
        this.nick = null;
        this.userId = null;
        this.time = null;
        this.logintime = null;
        this.sid = null;
        this.token = null;
        this.ecode = null;
        this.topSession = null;
        this.cookies = null;
        this.avatarUrl = null;
    }

    public boolean getRefreshTodayData() {
        return refreshTodayData;
    }

    public void setRefreshTodayData(boolean refreshTodayData) {
        this.refreshTodayData = refreshTodayData;
    }

    /**
     * True only for a non-null list with at least one cookie.
     */
    public boolean hasCookies() {
        return this.cookies != null && this.cookies.size() > 0;
    }

    @Override
    public String toString() {
        return "JuUser{" +
                "isLogin=" + isLogin +
                ", nick='" + nick + '\'' +
                ", userId='" + userId + '\'' +
                ", time='" + time + '\'' +
                ", logintime='" + logintime + '\'' +
                ", sid='" + sid + '\'' +
                ", token='" + token + '\'' +
                ", ecode='" + ecode + '\'' +
                ", topSession='" + topSession + '\'' +
                ", password='" + password + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", cookies=" + cookies +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", autoLoginToken='" + autoLoginToken + '\'' +
                ", utdid='" + utdid + '\'' +
                '}';
    }
}
