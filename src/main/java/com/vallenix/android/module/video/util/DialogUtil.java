/*
 * Builds alert dialogs as DialogFragment instances and shows them on an FbActivity. The showDialog
 * overloads delegate to createDialog, which delegates to AlertDialogFragment.newInstance. The
 * title, message and button labels travel in the fragment's arguments Bundle, while the click
 * listener is kept in a field. onCreateDialog reads both back to build the AlertDialog.
 */
package com.vallenix.android.module.video.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.vallenix.android.common.activity.FbActivity;

public class DialogUtil {

    public static void showDialog(FbActivity activity, String title, String msg,
            String positive, OnClickListener listener) {

        // The fragment tag is the activity's simple class name plus "Dialog", e.g.
        // "VideoActivityDialog", so every dialog shown from one activity class shares a tag.
        createDialog(title, msg, positive, listener).show(
                activity.getSupportFragmentManager(),
                activity.getClass().getSimpleName() + "Dialog");
    }

    public static void showDialog(FbActivity activity, String title, String msg,
            String positive, String negative, OnClickListener listener) {


        // Works like the single-button overload, adding a negative button that reports to the same
        // listener.
        createDialog(title, msg, positive, negative, listener).show(
                activity.getSupportFragmentManager(),
                activity.getClass().getSimpleName() + "Dialog");
    }

    public static DialogFragment createDialog(String title, String msg,
            String positive, OnClickListener listener) {

        return AlertDialogFragment.newInstance(title, msg, positive, listener);
    }

    public static DialogFragment createDialog(String title, String msg,
            String positive, String negative, OnClickListener listener) {

        return AlertDialogFragment.newInstance(title, msg, positive, negative, listener);
    }

    public static class AlertDialogFragment extends DialogFragment {
        /**
         * Held by this instance only. newInstance sets it, and onCreateDialog reads it
         * when the dialog is built.
         */
        private OnClickListener listener;

        public static AlertDialogFragment newInstance(String title, String msg, String positive,
                OnClickListener listener) {

            // Passing null as the negative label makes onCreateDialog leave out the negative
            // button.
            return newInstance(title, msg, positive, null, listener);
        }

        public static AlertDialogFragment newInstance(String title, String msg,
                String positive, String negative, OnClickListener listener) {

            AlertDialogFragment frag = new AlertDialogFragment();
            // The strings go in the arguments Bundle, which the framework restores when it
            // recreates the fragment; the listener field is not part of that Bundle.
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("msg", msg);
            args.putString("negative", negative);
            args.putString("positive", positive);
            frag.listener = listener;
            frag.setArguments(args);
            return frag;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String title = getArguments().getString("title");
            String msg = getArguments().getString("msg");
            String positive = getArguments().getString("positive");
            String negative = getArguments().getString("negative");

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // One listener serves both buttons and tells them apart by its which argument,
            // DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
            builder.setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(positive, listener);
            if (negative != null) {
                builder.setNegativeButton(negative, listener);
            }

            return builder.create();
        }
    }

}
