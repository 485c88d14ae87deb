/*
 * A two-button confirmation dialog whose button actions are set in onCreate. The positive button
 * logs out through Login, passing the hosting activity, and then closes the dialog. The negative
 * button only closes it.
 */
package com.taobao.ladygo.android.ui.settings;

import android.os.Bundle;
import android.view.View;

import com.taobao.ladygo.android.ui.common.CustomDialogFragment;
import com.taobao.login4android.Login;

/**
 * Asks before logging out: the positive button logs out, the negative one just closes.
 */
public class LogoutTipFragment extends CustomDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPosClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout runs before dismiss and is handed the activity the fragment is attached
                // to while the dialog is on screen.
                Login.logout(getActivity());
                dismiss();
            }
        });
        setNegClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
