package com.vallenix.android.essay.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;

/**
 * A dialog whose whole content is the view a subclass builds in createContentView (with
 * inflater). Subclasses may choose the dialog theme, window flags to add and the window
 * animation style; 0 keeps the default.
 */
public abstract class InnerDialogFragment extends FbDialogFragment {

    protected LayoutInflater inflater;

    public abstract View createContentView();

    public int getDialogTheme() {
        return 0;
    }

    public int getDialogFlags() {
        return 0;
    }

    public int getDialogStyle() {
        return 0;
    }

    @Override
    protected Dialog innerCreateDialog(Bundle bundle) {
        inflater = LayoutInflater.from(getActivity());
        Dialog dialog = new Dialog(getActivity(), getDialogTheme());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(createContentView());
        Window window = dialog.getWindow();
        if (window != null) {
            if (getDialogFlags() != 0) {
                window.addFlags(getDialogFlags());
            }
            if (getDialogStyle() != 0) {
                window.setWindowAnimations(getDialogStyle());
            }
        }
        return dialog;
    }
}
