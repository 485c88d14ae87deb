/*
 * Hands out a new UserTrackWrapperTBS, typed as UserTrackWrapperABS, on each call.
 */
package com.cyrarex.kakalib.util;

public abstract class UserTrackHelper{

	public static UserTrackWrapperABS getUserTrackWrapper(){
		  	UserTrackWrapperABS userTrackWrapper =new UserTrackWrapperTBS();
			return userTrackWrapper;
	}

}
