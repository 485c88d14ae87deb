/*
 * A two-button dialog fragment built through newInstance. Its positive button opens the dialer on
 * the number from a string resource and then closes. Its negative button only closes.
 */
package com.taobao.ladygo.android.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.ui.common.CustomDialogFragment;

/**
 * Offers to call the customer service: the positive button opens the dialer on its number.
 */
public class TelTipFragment extends CustomDialogFragment {

    public static TelTipFragment newInstance(Bundle args) {
        TelTipFragment fragment = new TelTipFragment();
        // Setting the arguments through setArguments lets the framework restore them when it
        // recreates the fragment.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPosClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // places the call. The string resource must parse as a tel URI for the number to
                // appear.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.ladygo_saler_tel_uri))));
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
