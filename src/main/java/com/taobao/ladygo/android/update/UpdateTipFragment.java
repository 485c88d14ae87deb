/*
 * Shows the update prompt and wires its two buttons in onCreate, so a recreated dialog gets its
 * listeners again; only the positive button reads the arguments, at click time, and hands the
 * download address to UpdateManager's startUpdate before closing.
 */
package com.taobao.ladygo.android.update;

import android.os.Bundle;
import android.view.View;

import com.taobao.jusdk.model.update.UpdateInfo;
import com.taobao.ladygo.android.config.IntentExtraNames;
import com.taobao.ladygo.android.ui.common.CustomDialogFragment;

/**
 * Tells of a newer version (IntentExtraNames.APP_UPDATE_INFO in the arguments): the positive button downloads and
 * installs it through UpdateManager, the negative one just closes.
 */
public class UpdateTipFragment extends CustomDialogFragment {

    /**
     * The arguments must hold an UpdateInfo under IntentExtraNames.APP_UPDATE_INFO for the
     * positive button to pass a url.
     */
    public static UpdateTipFragment newInstance(Bundle args) {
        UpdateTipFragment fragment = new UpdateTipFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPosClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is read when the button is clicked, not when the dialog is created. A
                // missing entry gives null, and startUpdate then receives a null url.
                UpdateInfo info = (UpdateInfo) getArguments().getSerializable(IntentExtraNames.APP_UPDATE_INFO);
                UpdateManager.getInstance(getActivity()).startUpdate(info != null ? info.url : null);
                // The dialog is dismissed only after startUpdate has been handed the activity.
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
