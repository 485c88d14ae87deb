package com.taobao.ladygo.android.nineoldandroids.util;

/**
 * Unchecked, so callers need not declare or catch it.
 */
public class NoSuchPropertyException extends RuntimeException {
	/**
	 * Constructs a {@link NoSuchPropertyException} with the given message.
	 *
	 * @param s message to be associated with the exception.
	 */
	public NoSuchPropertyException(String s) {
		super(s);
	}
}
