/*
 * Turns an mtop response's ret codes into JuSDK exceptions, and returns quietly when there is
 * nothing to report. checkMTopResult builds a JuException from the ret array through
 * generateJuException, then picks the type to throw: a check-code exception when the server asks
 * for a verification code and sends its id and url, a not-logged-in exception when the message
 * names a session or auth failure, and the plain JuException otherwise. A null response always
 * throws.
 */
package com.taobao.jusdk.base.mtopWrapper;

import android.text.TextUtils;

import com.taobao.jusdk.base.exception.GenericException;
import com.taobao.jusdk.base.mtopExt.MtopExt;
import com.taobao.jusdk.exception.JuException;
import com.taobao.jusdk.exception.JuLoginCheckCodeException;
import com.taobao.jusdk.exception.JuNotLoginedException;
import com.taobao.jusdk.util.StringUtil;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

/**
 * mtop check
 * 
 */
public class DefaultMtopResultChecker implements MtopExt.IMtopResultChecker {

	@Override
	public void checkMTopResult(MtopResponse response) throws GenericException {

		if (response != null) {
			JuException exception = null;
			// A null ret array gives a null exception, so the method returns without throwing;
			// SUCCESS in msg1_1 also returns.
			exception = generateJuException(response.getRet());

			// 走到这里的目前是业务错误信息，目前只有两种：1、要验证码 2、自身业务错误
			if (exception != null
					&& !"SUCCESS".equals(exception.msg1_1) ) {

				// By operator precedence this reads (not empty and ERROR_NEED_CHECK_CODE) or
				// "1003", so either code enters the check-code branch.
				if (!StringUtil.isEmpty(exception.msg2_1) && "ERROR_NEED_CHECK_CODE".equals(exception.msg2_1) ||
						 "1003".equals(exception.msg2_1)) {
					String checkCodeId = null;
					String checkCodeUrl = null;
					JSONObject data = response.getDataJsonObject();
					if (data != null) {
						try {
							checkCodeUrl = data.getString("checkCodeUrl");
							checkCodeId = data.getString("checkCodeId");

						} catch (Exception e) {
							// getString throws when a key is missing, so a response without both
							// fields falls back to the plain business exception.
							throw exception;
						}
						// Both id and url must be non-empty to build a check-code exception;
						// otherwise control reaches the plain throw below.
						if (!TextUtils.isEmpty(checkCodeId)
								&& !TextUtils.isEmpty(checkCodeUrl)) {
							throw new JuLoginCheckCodeException(checkCodeId, checkCodeUrl, exception);	
						}
					}
					// Reached when data is null or one check-code field is empty.
					throw exception;
				}else if(!StringUtil.isEmpty(exception.getMessage())
						&& (exception.getMessage().contains("userNotLogin")  || exception.getMessage().contains("ERRCODE_AUTH_REJECT")
						|| exception.getMessage().contains("ERR_SID_INVALID") || exception.getMessage().contains("FAIL_SYS_SESSION_EXPIRED")
						|| exception.getMessage().contains("ERRCODE_FAIL_SYS_ILEGEL_SIGN"))) {
					throw new JuNotLoginedException(exception);
				} else {
					throw exception;
				}
			}
		} else {
			throw new JuException("Null::ret is Null");
		}

	}

	/**
	 * Only ret[0] and ret[1] are used: a longer array loses its extra entries, and an empty array
	 * gives a no-argument exception.
	 */
	private JuException generateJuException(String[] ret) {
		JuException exception = null;
		if (ret != null) {
			if (ret.length == 1) {
				exception = new JuException(ret[0]);
			} else if (ret.length == 2) {
				exception = new JuException(ret[0], ret[1]);
			} else if(ret.length > 2){
				exception = new JuException(ret[0], ret[1]);
			}else{
				exception = new JuException();
			}
		}
		return exception;
	}
}
