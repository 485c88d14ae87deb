// Stand-in for the account SDK's login answer as the login screen gets it.
package com.ali.user.mobile.rpc.login.model;

/**
 * The session the login opened is held by the app's JuUser, LocalUser and Mtop, so the answer
 * carries nothing more here.
 */
public class MtopMloginServiceLoginResponseData {
}
