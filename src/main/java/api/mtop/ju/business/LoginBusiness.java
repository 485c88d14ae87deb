/*
 * Builds the login requests and sends them through the base class's startRequest, or
 * startRequestSync in the synchronous variants, tagging each asynchronous call with a request-type
 * constant that is handed back to the listener. Password login takes two requests: getAppToken
 * fetches a token and a public key, and its adapter then calls doLoginWithAppToken, which encrypts
 * the password and sends the real login. SSO login chains into autoLogin with the nick and
 * auto-login token it gets back. loginWithLocalData chooses between auto-login and password login
 * from stored credentials, and doWithNewUser applies a logged-in user to the shared user, local
 * storage and the session.
 */
package api.mtop.ju.business;

import android.content.Context;
import android.text.TextUtils;

import api.mtop.ju.listener.LoginListener;

import com.taobao.jusdk.Ju;
import com.taobao.jusdk.base.business.BaseBusiness;
import com.taobao.jusdk.base.business.IBusinessListener;
import com.taobao.jusdk.base.exception.GenericException;
import com.taobao.jusdk.base.mtopWrapper.INetEventAdapter;
import com.taobao.jusdk.base.mtopWrapper.INetListener;
import com.taobao.jusdk.base.mtopWrapper.MtopExtWrapper;
import com.taobao.jusdk.model.AppToken;
import com.taobao.jusdk.model.JuUser;
import com.taobao.jusdk.model.LocalUser;
import com.taobao.jusdk.util.TOPUtils;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class LoginBusiness extends BaseBusiness{
	
	public LoginBusiness(Context context , IBusinessListener businessLisetener) {
		super(context, businessLisetener);
	}
	/** 获取apptoken */
	private void getAppToken(final String username, final INetListener netListener) {
		// The username is sent as the request key, and the caller's listener receives
		// GET_APP_TOKEN as the request type.
		api.mtop.ju.model.sys.apptoken.Request request = new api.mtop.ju.model.sys.apptoken.Request();
		request.key = username;
		startRequest(GET_APP_TOKEN, request, netListener, api.mtop.ju.model.sys.apptoken.Response.class);
	}
	
	public static final int AUTO_LOGIN = 103;
	public void autoLogin(final String username, final String autoLoginToken, final INetListener netListener) {
		api.mtop.ju.model.sys.autologin.Request request = new api.mtop.ju.model.sys.autologin.Request();
		request.token = autoLoginToken;
		// The top token is built from the username and the request's own getT() value divided by
		// 1000 as a string, so it is tied to the time stamp of this request object.
		request.topToken = Ju.getInstance().getGuard().getTopToken(username,String.valueOf(request.getT()/1000));
		startRequest(AUTO_LOGIN, request, netListener, api.mtop.ju.model.sys.autologin.Response.class);
	}
	
	public void login(final String username, final String password, final INetListener netListener) {
		// Plain password login sends null for both check-code fields.
		login(username, password, null, null, netListener);
	}
	
	public void login(final String username, final String password, final String checkCode, final String checkCodeId, final INetListener netListener) {
		// The login request can only be built after the app token arrives, so doLoginWithAppToken
		// runs inside the success callback rather than straight after this call.
		getAppToken(username, new INetEventAdapter() {

			@Override
			public void onSuccess(int requestType, MtopResponse response, BaseOutDo pojo, Object info) {
				// If the response has no data or the data is not an AppToken, nothing further
				// happens and netListener gets no callback.
				if (pojo != null && pojo.getData() instanceof AppToken) {
					doLoginWithAppToken(username, password, ((AppToken) pojo.getData()).token, ((AppToken) pojo.getData()).pubKey, checkCode, checkCodeId, netListener);
				}
			}
			
			@Override
			public void onException(int requestType, Object context, GenericException e) {
				// Failures of the app-token step reach the caller with the app-token request's
				// type, not LOGIN.
				netListener.onException(requestType, context, e);
			}
			
			@Override
			public void onError(int requestType, MtopResponse response, Object info) throws GenericException {
				netListener.onError(requestType, response, info);
			}
			
		});
	}
	
	//支付宝快捷登录
	public static final int ALIPAY_SSO_LOGIN = 104;
	
	public void aliPaySsoLogin(final String appId, final String authorizationCode, final INetListener netListener) {
		api.mtop.ju.model.sys.alipayLogin.Request request = new api.mtop.ju.model.sys.alipayLogin.Request();
		request.appId = appId;
		request.authorizationCode = authorizationCode;
		// The caller's listener is wrapped so that a successful SSO response is not passed on
		// directly but turned into an auto-login.
		startRequest(ALIPAY_SSO_LOGIN, request, new INetEventAdapter() {
			
			@Override
			public void onException(int requestType, Object context, GenericException e) {
				// The listener always receives ALIPAY_SSO_LOGIN here, whatever type the adapter
				// was given.
				netListener.onException(ALIPAY_SSO_LOGIN, context, e);
			}
			
			@Override
			public void onSuccess(int requestType, MtopResponse response, BaseOutDo pojo, Object info) {
				// On success the caller hears back only through autoLogin, with AUTO_LOGIN as the
				// type. If the data, the nick or the auto-login token is null, no callback is
				// made.
				if (null != pojo && null != pojo.getData()){
					JuUser juUser = (JuUser) pojo.getData();
					if (null != juUser.nick && null != juUser.autoLoginToken){
						autoLogin(juUser.nick, juUser.autoLoginToken, netListener);
					}
				}
			}
			
			@Override
			public void onError(int requestType, MtopResponse response, Object info) throws GenericException {
				netListener.onError(ALIPAY_SSO_LOGIN, response, info);
			}
		}, api.mtop.ju.model.sys.alipayLogin.Response.class);
	}
	
	private void doLoginWithAppToken(String username, String password, String token, String  modulus, String checkCode, String checkCodeId, INetListener netListener) {
		api.mtop.ju.model.sys.login.Request request = new api.mtop.ju.model.sys.login.Request();
		request.username = username;
		try {
			// The password is RSA-encrypted with the public key that came back with the app token
			// and was passed in as modulus.
			request.password = TOPUtils.rsaEncrypt(password, modulus);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request.token = token;
		// The same top-token derivation as autoLogin, using this login request's time stamp.
		request.topToken = Ju.getInstance().getGuard().getTopToken(username,String.valueOf(request.getT()/1000));
		request.checkCodeId = checkCodeId;
		request.checkCode = checkCode;
		// The caller's listener gets this result with LOGIN as the type, which completes the
		// two-step login.
		startRequest(LOGIN, request, netListener, api.mtop.ju.model.sys.login.Response.class);
	}
	
	public static final int GET_APP_TOKEN = 101;
	public static final int LOGIN = 102;

	public void loginWithLocalData() {
		// Uses a new LoginListener on this object's context as the default callback.
		loginWithLocalData(new LoginListener(mContext));
	}
	
	public void loginWithLocalData(LoginListener loginListener) {
		LocalUser localUser = LocalUser.loadLocalData(mContext);
        // Does nothing when no username is stored. A stored token is preferred, and the stored
        // password is used only when the token is empty.
        if (!TextUtils.isEmpty(localUser.username)) {
            if (!TextUtils.isEmpty(localUser.token)) {
                autoLogin(localUser.username, localUser.token, loginListener);
            } else {
                login(localUser.username, localUser.password, loginListener);
            }
        }
    }

	public static void doWithNewUser(JuUser juUser, Context context) {
        // Only a user with a non-empty sid is applied. It updates the shared JuUser, saves the
        // nick, sid and token locally with null as the second argument, and registers the session
        // on the application context.
        if (juUser != null && !TextUtils.isEmpty(juUser.sid)) {
        	Ju.getInstance().getJuUser().update(juUser);
            LocalUser.saveDataToLocal(context, juUser.nick, null, juUser.sid, juUser.token);
            MtopExtWrapper.registerSessionInfo(context.getApplicationContext()
            		, juUser.sid, juUser.ecode, juUser.userId);
        }
    }
	
	/**** 同步版本 ****/
	public JuUser loginWithLocalDataSync() {
		LocalUser localUser = LocalUser.loadLocalData(mContext);
        // Unlike the asynchronous version, this never falls back to password login. It returns
        // null unless both a username and a token are stored.
        if (!TextUtils.isEmpty(localUser.username) && !TextUtils.isEmpty(localUser.token)) {
        	return autoLoginSync(localUser.username, localUser.token);
        } 
        return null;
    }
	
	private AppToken getAppTokenSync(String username) {
		api.mtop.ju.model.sys.apptoken.Request request = new api.mtop.ju.model.sys.apptoken.Request();
		request.key = username;
		// Blocks until startRequestSync returns, then casts its result to AppToken.
		AppToken appToken = (AppToken) startRequestSync(request, api.mtop.ju.model.sys.apptoken.Response.class);
		return appToken;
	}
	
	public JuUser autoLoginSync(String username, String autoLoginToken) {
		api.mtop.ju.model.sys.autologin.Request request = new api.mtop.ju.model.sys.autologin.Request();
		request.token = autoLoginToken;
		request.topToken = Ju.getInstance().getGuard().getTopToken(username,String.valueOf(request.getT()/1000));
		// Blocks for the response, and the result is null when startRequestSync yields nothing.
		JuUser juUser = (JuUser) startRequestSync(request, api.mtop.ju.model.sys.autologin.Response.class);
		if (juUser != null) {
			// The auto-login token is copied into the returned user before doWithNewUser runs, so
			// the token saved locally is the one used here.
			juUser.token = autoLoginToken;
			LoginBusiness.doWithNewUser(juUser, mContext);
		}
		return juUser;
	}

}
