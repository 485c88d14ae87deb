// Stand-in for the account SDK's fragment base: the attached activity, the keyboard and progress helpers
// and the after-views hook.
package com.ali.user.mobile.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class BaseFragment extends Fragment {
    /** The activity a subclass keeps (in its onAttach) to start other screens from. */
    protected Activity attachedAtcitity;
    /** The activity while the fragment is attached, else null. */
    protected Activity mAttachedActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAttachedActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mAttachedActivity = null;
    }

    /** Runs once the views are bound; sets up the page's views. */
    protected void afterViews() {
        initPageViews();
    }

    protected void initPageViews() {
    }

    protected void closeInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Shown by the host activity until the running login ends. */
    protected void showProgress(String message) {
        ((BaseFragmentActivity) getActivity()).showProgress(message);
    }
}
