/*
 * Gives this package its own alert dialog type without adding anything.
 */
package com.vallenix.android.ke.fragment.dialog;

import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;

public class AlertDialogFragment extends FbAlertDialogFragment {}
