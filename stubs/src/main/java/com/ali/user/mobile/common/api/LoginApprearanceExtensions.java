// Stand-in for the account SDK's login appearance settings: which fragment the login screen shows.
package com.ali.user.mobile.common.api;

import android.support.v4.app.Fragment;

public class LoginApprearanceExtensions {
    private Class<? extends Fragment> loginFragment;

    /** The login screen (BaseFragmentActivity) shows a new instance of this fragment. */
    public void setFullyCustomizeLoginFragment(Class<? extends Fragment> fragmentClass) {
        loginFragment = fragmentClass;
    }

    public Class<? extends Fragment> getFullyCustomizeLoginFragment() {
        return loginFragment;
    }
}
