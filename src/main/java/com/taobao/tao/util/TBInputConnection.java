/*
 * An input connection that forwards nearly every call to the connection the EditText created,
 * while reporting typing state back to its CartEditText. commitText marks the view as editing
 * before delegating. finishComposingText clears that flag and, when it succeeds, starts the view's
 * delayed keyboard-hidden check. With no inner connection, queries return null or 0 and actions
 * return false. The exception is finishComposingText, which then counts as success.
 */
package com.taobao.tao.util;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

public class TBInputConnection extends BaseInputConnection {
    
    private InputConnection ic;
    
    private CartEditText textview;

    public TBInputConnection(InputConnection ic, CartEditText textview) {
        // The base is built against the view with fullEditor true, so any method not overridden
        // here falls back to BaseInputConnection acting on the view itself.
        super(textview, true);
        this.ic = ic;
        this.textview = textview;
    }

    public CharSequence getTextBeforeCursor(int n, int flags) {
        return ic != null ? ic.getTextBeforeCursor(n, flags) : null;
    }

    public CharSequence getTextAfterCursor(int n, int flags) {
        return  ic != null ? ic.getTextAfterCursor(n, flags) : null;
    }

    public int getCursorCapsMode(int reqModes) {
        return ic != null ? ic.getCursorCapsMode(reqModes) : 0;
    }

    public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
        return ic != null ? ic.getExtractedText(request, flags) : null;
    }

    public boolean deleteSurroundingText(int leftLength, int rightLength) {
        return ic != null ? ic.deleteSurroundingText(leftLength, rightLength) : false;
    }

    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        return ic != null ? ic.setComposingText(text, newCursorPosition) : false;
    }

    public boolean finishComposingText() {
        // Starts true so that, without an inner connection, finishing composition still starts the
        // hidden check.
        boolean ret = true;
        if(ic != null) {
            ret = ic.finishComposingText();
        }
        if(textview != null) {
            // Cleared before onIMEHiden so the delayed message reports a hidden keyboard unless a
            // commit arrives before it is handled.
            textview.setIsEditing(false);
        }
        if(ret) {
            textview.onIMEHiden();
        }
        return ret;
    }

    public boolean commitText(CharSequence text, int newCursorPosition) {
        if(textview != null) {
            // Set before delegating, so a commit within the view's 100 ms delay after a finish
            // keeps the listener from being told the keyboard closed.
            textview.setIsEditing(true);
        }
        return ic != null ? ic.commitText(text, newCursorPosition) : false;
    }

    public boolean commitCompletion(CompletionInfo text) {
        return ic != null ? ic.commitCompletion(text) : false;
    }

    public boolean setSelection(int start, int end) {
        return ic != null ? ic.setSelection(start, end) : false;
    }

    public boolean performEditorAction(int editorAction) {
        return ic != null ? ic.performEditorAction(editorAction) : false;
    }

    public boolean performContextMenuAction(int id) {
        return ic != null ? ic.performContextMenuAction(id) : false;
    }

    public boolean beginBatchEdit() {
        return ic != null ? ic.beginBatchEdit() : false;
    }

    public boolean endBatchEdit() {
        return ic != null ? ic.endBatchEdit() : false;
    }

    public boolean sendKeyEvent(KeyEvent event) {
        return ic != null ? ic.sendKeyEvent(event) : false;
    }

    public boolean clearMetaKeyStates(int states) {
        return ic != null ? ic.clearMetaKeyStates(states) : false;
    }

    public boolean reportFullscreenMode(boolean enabled) {
        return ic != null ? ic.reportFullscreenMode(enabled) : false;
    }

    public boolean performPrivateCommand(String action, Bundle data) {
        return ic != null ? ic.performPrivateCommand(action, data) : false;
    }
}
