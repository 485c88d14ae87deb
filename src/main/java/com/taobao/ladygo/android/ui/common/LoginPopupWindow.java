/*
 * Full-screen popup login form shown over a LadygoActivity. The constructor inflates the layout,
 * wires the buttons, fills in a stored username and opens the soft keyboard after a delay. The
 * login button checks connectivity; onLoginClicked then validates the fields and calls
 * LoginBusiness with the username, password and captcha values. The reply either ends in
 * onLoginSuccess or onLoginCanceled, which pass the stored request code to the LoginStateListener
 * and dismiss the popup, or it ends in an error toast. A captcha challenge reveals the captcha row
 * and keeps its id in mCheckCodeId, so the next attempt sends that id back.
 */
package com.taobao.ladygo.android.ui.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.mtop.ju.business.LoginBusiness;
import api.mtop.ju.listener.LoginListener;

import com.alibaba.akita.util.AndroidUtil;
import com.alibaba.akita.util.MessageUtil;
import com.taobao.jusdk.base.exception.GenericException;
import com.taobao.jusdk.exception.JuException;
import com.taobao.jusdk.exception.JuLoginCheckCodeException;
import com.taobao.jusdk.exception.JuResponseFieldLostException;
import com.taobao.jusdk.model.JuUser;
import com.taobao.jusdk.model.LocalUser;
import com.taobao.ladygo.android.LadygoApp;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.utils.LadygoUtil;
import com.taobao.ladygo.android.utils.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class LoginPopupWindow extends PopupWindow {

	private EditText et_login_username;
	private EditText et_login_password;
	private Button bt_login;
	private TextView bt_reg;
	private TextView bt_forgetPass;
	private ImageView iv_close;
	/**
	 * Both captcha values start empty and are sent with every attempt, so attempts made before any
	 * challenge send empty strings.
	 */
	private String mCheckCode = "";
	private String mCheckCodeId = "";
	private LinearLayout mCheckcodeLayout;
	private EditText et_checkcode;
	private ImageView mCheckcodeImage;
	private LoginStateListener mLoginStateListener;
	/**
	 * Passed back unchanged to the listener, so the caller can tell which action asked for the
	 * login.
	 */
	private int mRequestCode;
	private RelativeLayout mLoginNameLayout;
	private RelativeLayout mLoginPasswordLayout;
	private View mView;
	private LadygoActivity mContext;
	
	public LoginPopupWindow(LadygoActivity context, LoginStateListener loginStateListener, int requestCode) {
		super(context);
		mContext = context;
		mLoginStateListener = loginStateListener;
		mRequestCode = requestCode;
		// The resize mode lets the form shrink above the keyboard instead of being covered by it.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initViews();
	}
	
	private LoginBusiness loginBusiness;
	
	/**
	 * Created on first use and reused for every later attempt from this popup.
	 */
	private LoginBusiness getLoginBusiness() {
		if (loginBusiness == null) {
			loginBusiness = new LoginBusiness(mContext, null);
		}
		return loginBusiness;
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.ac_login, null);
	    setContentView(mView);
	    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
	    // The height is the full display height in pixels; together with the tinted background
	    // below, the popup covers the whole screen behind the form.
	    setHeight(mContext.getResources().getDisplayMetrics().heightPixels);
	    // The popup must be focusable for its EditText fields to receive keyboard input.
	    setFocusable(true);
	    setAnimationStyle(R.style.SkuPopupWindowAnim);
	    ColorDrawable dw = new ColorDrawable(0xb0000000);
	    setBackgroundDrawable(dw);
		 et_login_username = (EditText) mView.findViewById(R.id.et_login_username);
		  et_login_password = (EditText) mView.findViewById(R.id.et_login_password);
		  iv_close = (ImageView) mView.findViewById(R.id.btn_close);
		  bt_login = (Button) mView.findViewById(R.id.bt_login);
	      bt_reg = (TextView) mView.findViewById(R.id.bt_reg);
	      bt_forgetPass = (TextView) mView.findViewById(R.id.bt_forget_password);
	      mCheckcodeLayout = (LinearLayout) mView.findViewById(R.id.checkcode_layout);
	      et_checkcode = (EditText) mView.findViewById(R.id.edt_checkcode);
	      mCheckcodeImage = (ImageView) mView.findViewById(R.id.img_checkcode);
	      mLoginNameLayout = (RelativeLayout)mView.findViewById(R.id.rl_login_username);
	      mLoginPasswordLayout = (RelativeLayout)mView.findViewById(R.id.rl_login_password);
	      
		// The username field gets focus first; the stored-username step at the end may move focus
		// to the password field.
		et_login_username.requestFocus();
		showSoftInput();
		
		// Tapping anywhere on a field's row moves focus into that field, so the row acts as a
		// larger touch target.
		mLoginNameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_login_username.requestFocus();
			}
		});
		
		mLoginPasswordLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_login_password.requestFocus();
			}
		});
	      
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyboard is hidden first, while the username field is still attached and its
				// window token is valid.
				closeSoftInput();
				closePopup();
			}
		});

		et_login_username.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});


		et_login_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		
		bt_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeSoftInput();
				// Connectivity is checked before any request is made; with no network, only a
				// toast is shown.
				if (AndroidUtil.networkStatusOK(LadygoApp.getApp().getApplicationContext())) {
					onLoginClicked();
				} else {
					MessageUtil.showShortToast(mContext, "亲，网络状态不太好哦");
				}
			}
			
		});

		
		bt_reg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Registration and, below, password recovery open an external view intent only
				// when LadygoUtil.isInstalled returns true for ACTION_VIEW; otherwise a can't-open
				// toast is shown.
				if (LadygoUtil.isInstalled(mContext, Intent.ACTION_VIEW)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
		            intent.setData(Uri.parse("http://u.m.taobao.com/reg/new_user.htm"));
		            mContext.startActivity(intent);
				} else {
					LadygoUtil.showCanNotOpenToast(mContext);
				}
				
			}
		});
		
		
		bt_forgetPass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LadygoUtil.isInstalled(mContext, Intent.ACTION_VIEW)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
		            intent.setData(Uri.parse("http://u.m.taobao.com/reg/retrieve_pwd_index.htm "));
		            mContext.startActivity(intent);
				} else {
					LadygoUtil.showCanNotOpenToast(mContext);
				}
			}
		});
		
		// When the locally stored user data has a username, it is filled in and focus moves to the
		// password field.
		LocalUser localUser = LocalUser.loadLocalData(mContext);
        if (!TextUtils.isEmpty(localUser.username)) {
          et_login_username.setText(localUser.username);
          et_login_password.requestFocus();
        }
	}
	
	/**
	 * A one-shot Timer waits 600 ms so the popup is showing before the keyboard is toggled. The
	 * task runs on the Timer's own thread, and toggleSoftInput flips the keyboard state rather
	 * than forcing it open.
	 */
	private void showSoftInput() {
		  Timer timer = new Timer();
		  timer.schedule(new TimerTask() {
		      @Override
		      public void run() {
		          InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		          inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		      }
		  }, 600);
	}
  
	private void closePopup() {
		dismiss();
	}
	
	private void closeSoftInput() {
	      InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		  im.hideSoftInputFromWindow(et_login_username.getWindowToken(), 0);
	}
	
	private void onLoginClicked() {
		final String username = et_login_username.getText().toString();
        final String password = et_login_password.getText().toString();
        // The captcha text is read even when its row is hidden, in which case an empty string is
        // sent.
        mCheckCode = et_checkcode.getText().toString();
        // Both fields must be non-empty. If the captcha row is visible, its trimmed text must also
        // be non-empty, or a toast is shown and no request is sent.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            if (mCheckcodeLayout.getVisibility() == View.VISIBLE && StringUtil
                    .isEmpty(mCheckCode.trim())) {
                MessageUtil.showShortToast(mContext, "请输入验证码");
            } else {
                // The dialog is captured by the anonymous listener so its callbacks can dismiss
                // it.
                final ProgressDialog progressDialog = ProgressDialog.show(mContext, null, "登录中...");
                getLoginBusiness().login(username, password, mCheckCode, mCheckCodeId, new LoginListener(mContext) {
                    @Override
                    public void onUIBefore(int requestType, Object context)
                            throws GenericException {
                        super.onUIBefore(requestType, context);
                        // Disabling the button while the request is in flight stops a second
                        // submit of the same form.
                        bt_login.setEnabled(false);
                        bt_login.setText("登录中...");
                    }

                    @Override
                    public void onSuccess(int requestType, MtopResponse response,
                            BaseOutDo pojo, Object context) {
                        // Only a reply carrying data is handled. A user with no sid counts as a
                        // cancel and any other user as a success. Each branch first posts its
                        // message code, 1015 or 1016, to the getWvHandler() handler, then notifies
                        // the listener.
                        if (pojo != null && pojo.getData() != null) {
                            super.onSuccess(requestType, response, pojo, context);
                            JuUser user = (JuUser) pojo.getData();
                            if (user == null || user.sid == null) {
                                /**
                                 * 登录cancel
                                 */
                            	LadygoApp.getApp().getWvHandler().sendEmptyMessage(1015);
                                onLoginCanceled();
                            } else {
                            	/**
                                 * 登录成功
                                 */
                            	LadygoApp.getApp().getWvHandler().sendEmptyMessage(1016);
                                onLoginSuccess();
                            }
                        }
                    }

                    @Override
                    public void onError(int requestType, MtopResponse response,
                            Object context) throws GenericException {
                        // Errors end the UI task directly, which closes the dialog and re-enables
                        // the button. A toast then shows the server's return message if it has
                        // one.
                        onUITaskEnd(requestType, context);
                        if (!StringUtil.isEmpty(response.getRetMsg())) {
                              MessageUtil.showShortToast(mContext, response.getRetMsg());
                        }
                    }

                    @Override
                    public void onException(int requestType, Object context,
                            GenericException exp) {
                        super.onException(requestType, context, exp);
                        // Every exception posts the same code 1015 that a cancel sends, before the
                        // matching toast is chosen.
                        LadygoApp.getApp().getWvHandler().sendEmptyMessage(1015);
                        // The exception types are checked in this order, so the two specific types
                        // are handled before the general JuException branch.
                        if (exp instanceof JuResponseFieldLostException) {
                            MessageUtil.showShortToast(mContext, "登陆失败");
                        } else if (exp instanceof JuLoginCheckCodeException) {
                            JuLoginCheckCodeException checkCodeException = (JuLoginCheckCodeException) exp;
                            // The toast prefers msg2_2 and falls back to msg1_2; the captcha is
                            // then shown so the user can retry with it.
                            if (!TextUtils.isEmpty(checkCodeException.msg2_2)) {
                                MessageUtil
                                        .showShortToast(mContext, checkCodeException.msg2_2);
                            } else {
                                MessageUtil
                                        .showShortToast(mContext, checkCodeException.msg1_2);
                            }
                            showCheckCodeProcess(checkCodeException);
                        } else if (exp instanceof JuException) {
                            JuException juException = (JuException) exp;
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            // Server text is shown only when msg1_1 equals "FAIL", either as
                            // "msg1_2:msg2_2" or as msg1_2 alone; any other code gets the generic
                            // retry toast.
                            if ("FAIL".equals(juException.msg1_1)) {
                                if (!TextUtils.isEmpty(juException.msg2_2)) {
                                    MessageUtil.showShortToast(mContext,
                                            juException.msg1_2 + ":" + juException.msg2_2);
                                } else {
                                    MessageUtil
                                            .showShortToast(mContext, juException.msg1_2);
                                }
                            } else {
                                MessageUtil
                                        .showShortToast(mContext, "亲，系统打盹了，请稍后重试下");
                            }
                        } else {
                            MessageUtil.showShortToast(mContext, "亲，系统打盹了，请稍后重试下");
                        }
                    }


                    @Override
                    public void onUITaskEnd(int requestType, Object context) {
                        super.onUITaskEnd(requestType, context);
                        // Any exception thrown while restoring the dialog and button is swallowed,
                        // so a late callback cannot fail here.
                        try {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            bt_login.setEnabled(true);
                            bt_login.setText("登录");
                        } catch (Exception e) {
                        }
                    }
                });
            }
        } else {
            MessageUtil.showShortToast(mContext, "用户名密码不能为空哦，亲");
        }
	}
	
	private void showCheckCodeProcess(JuLoginCheckCodeException exp) {
        mCheckcodeLayout.setVisibility(View.VISIBLE); //显示一下验证码
        // The captcha image loads through the host activity's image loader. The id is kept so the
        // next onLoginClicked sends it with the typed code.
        mContext.getImageLoader(true).setImageDrawable(
                exp.checkCodeUrl, mCheckcodeImage);
        mCheckCodeId = exp.checkCodeId;
    }
	
	/**
	 * The listener is told first and the popup closes next. A local broadcast with action "login"
	 * then lets in-process receivers react.
	 */
	private void onLoginSuccess() {
		if (mLoginStateListener != null) {
			mLoginStateListener.onSuccess(mRequestCode);
		}
		closePopup();
        /**
         * 发送登录成功的广播
         */
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager
                .getInstance(mContext);
        Intent i = new Intent("login");
        mLocalBroadcastManager.sendBroadcast(i);
	}
	
	/**
	 * The cancel path closes the popup the same way but sends no broadcast.
	 */
	private void onLoginCanceled() {
		if (mLoginStateListener != null) {
			mLoginStateListener.onCancel(mRequestCode);
		}
		closePopup();
	}

	/**
	 * Both callbacks receive the request code given to the constructor.
	 */
	public interface LoginStateListener {
		void onSuccess(int requestCode);
		
		void onCancel(int requestCode);
	}
}
