/*
 * Holds one login session's user identity, tokens, expiry times and cookies as public mutable
 * fields, and merges a newer session into an existing one. update copies most string fields only
 * when the incoming value is non-empty, so a partial session keeps earlier values, while the
 * numeric and boolean fields are always overwritten. toString builds a one-line text dump and uses
 * listToString and arrayToString for the collection fields.
 */
package com.taobao.login4android.session;

import android.text.TextUtils;

import com.taobao.login4android.session.cookies.LoginCookie;

import java.util.ArrayList;
import java.util.List;

public class SecureSession {
    public String mUserId;
    public String mSid;
    public long mSessionExpiredTime;
    public long mHavanaSsoTokenExpiredTime;
    public String mEcode;
    public String mNick;
    public String mUserName;
    public boolean mIsCommentUsed;
    public long mLoginTime;
    public String mHeadPicLink;
    public String mOldSid;
    public String mOldNick;
    public String mOldUserId;
    public int mInjectCookieCount;
    public String mAutoLoginToken;

    public String mEventTrace;

    /**
     * Starts as an empty list, so update can clear and refill it in place instead of assigning a
     * new list.
     */
    public List<LoginCookie> mCookie = new ArrayList<LoginCookie>();

    public String mSsoToken;

    public String mHavanaSsoToken;

    public String[] mSsoDomainList;

    public SecureSession() {
    }

    /**
     * A null argument leaves this session unchanged; a null or empty string field in the argument
     * keeps the current value here.
     */
    public void update(SecureSession sessinModel) {
        if (sessinModel != null) {

            if (!TextUtils.isEmpty(sessinModel.mUserId)) {
                this.mUserId = sessinModel.mUserId;
            }

            if (!TextUtils.isEmpty(sessinModel.mSid)) {
                this.mSid = sessinModel.mSid;
            }

            // Expiry times are copied without any check, so a source holding 0 resets them. For
            // example, a current mSessionExpiredTime of 1000 merged with a source value of 0
            // becomes 0.
            this.mSessionExpiredTime = sessinModel.mSessionExpiredTime;
            this.mHavanaSsoTokenExpiredTime = sessinModel.mHavanaSsoTokenExpiredTime;
            if (!TextUtils.isEmpty(sessinModel.mEcode)) {
                this.mEcode = sessinModel.mEcode;
            }

            if (!TextUtils.isEmpty(sessinModel.mNick)) {
                this.mNick = sessinModel.mNick;
            }

            if (!TextUtils.isEmpty(sessinModel.mUserName)) {
                this.mUserName = sessinModel.mUserName;
            }

            // Like the expiry times, these are overwritten even when the source holds false or 0.
            this.mIsCommentUsed = sessinModel.mIsCommentUsed;
            this.mLoginTime = sessinModel.mLoginTime;

            if (!TextUtils.isEmpty(sessinModel.mHeadPicLink)) {
                this.mHeadPicLink = sessinModel.mHeadPicLink;
            }

            if (!TextUtils.isEmpty(sessinModel.mOldSid)) {
                this.mOldSid = sessinModel.mOldSid;
            }

            if (!TextUtils.isEmpty(sessinModel.mOldUserId)) {
                this.mOldUserId = sessinModel.mOldUserId;
            }

            if (!TextUtils.isEmpty(sessinModel.mOldNick)) {
                this.mOldNick = sessinModel.mOldNick;
            }

            // Overwritten unconditionally. The cookie list is replaced whole rather than merged: a
            // non-null but empty source list empties this list, and only a null source list keeps
            // the current cookies. addAll adds the source's LoginCookie references, not copies of
            // the cookies.
            this.mInjectCookieCount = sessinModel.mInjectCookieCount;
            if (sessinModel.mCookie != null) {
                this.mCookie.clear();
                this.mCookie.addAll(sessinModel.mCookie);
            }

            if (!TextUtils.isEmpty(sessinModel.mAutoLoginToken)) {
                this.mAutoLoginToken = sessinModel.mAutoLoginToken;
            }

            if (!TextUtils.isEmpty(sessinModel.mSsoToken)) {
                this.mSsoToken = sessinModel.mSsoToken;
            }

            if (!TextUtils.isEmpty(sessinModel.mHavanaSsoToken)) {
                this.mHavanaSsoToken = sessinModel.mHavanaSsoToken;
            }

            // A null or zero-length source array keeps the current domain list. Otherwise a new
            // array is filled element by element, so a later change to the source array's slots
            // does not reach this session.
            if (sessinModel.mSsoDomainList != null && sessinModel.mSsoDomainList.length > 0) {
                this.mSsoDomainList = new String[sessinModel.mSsoDomainList.length];
                for (int i = 0; i < sessinModel.mSsoDomainList.length; ++i) {
                    this.mSsoDomainList[i] = sessinModel.mSsoDomainList[i];
                }
            }

            if (!TextUtils.isEmpty(sessinModel.mEventTrace)) {
                this.mEventTrace = sessinModel.mEventTrace;
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<userid=").append(mUserId).append(",name=").append(mUserName)
            .append(",sid=").append(mSid)
            .append(",headpic=").append(mHeadPicLink)
            .append(",sessionExpire=").append(mSessionExpiredTime).append(",ecode=").append(mEcode)
            .append(",nick=").append(mNick).append(",mLoginTime=").append(mLoginTime)
            .append(",mIsCommentUsed=").append(mIsCommentUsed).append(",oldSid=").append(mOldSid)
            .append(",oldNick=").append(mOldNick)
            .append(",oldUSerId=").append(mOldUserId)
            .append(",mInjectCookieCount=").append(mInjectCookieCount)
            .append(",oldNick=").append(mOldNick)
            .append(",mAutoLoginToken=").append(mAutoLoginToken)
            .append(",ssoToken=").append(mSsoToken)
            .append(",mHavanaSsoToken=").append(mHavanaSsoToken)
            .append(",havanaExpire=").append(mHavanaSsoTokenExpiredTime)
            .append(",mSsoDomainList=").append(arrayToString(mSsoDomainList))
            .append(",eventTrace = ").append(mEventTrace)
            .append(",cookie=").append(listToString(mCookie));

        sb.append(">");
        return sb.toString();
    }

    /**
     * Returns "<null>" for a null list. Otherwise it puts "$" after each cookie's toString inside
     * angle brackets, so two cookies a and b give "<a$b$>" and an empty list gives "<>".
     */
    public String listToString(List<LoginCookie> input) {
        if (input == null) {
            return "<null>";
        }
        String retString = "<";
        for (LoginCookie item : input) {
            retString += item.toString() + "$";
        }
        retString += ">";
        return retString;
    }

    /**
     * Returns "[null]" for a null array. Otherwise it puts a comma after every element, so
     * {"x","y"} gives "[x,y,]", an empty array gives "[]", and a null element prints as "null".
     */
    public String arrayToString(String[] input) {
        if (input == null) {
            return "[null]";
        }

        String retString = "[";
        for (String item : input) {
            retString += item + ",";
        }
        retString += "]";
        return retString;
    }

}
