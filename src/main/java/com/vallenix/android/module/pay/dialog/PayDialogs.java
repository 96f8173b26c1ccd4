/*
 * Groups three small dialogs for the pay flow as static nested classes. Two are progress dialogs
 * whose loading text comes from string resources, one shown while an order is generated and one
 * while data reloads. The third is an alert that tells the user no address is set.
 */
package com.vallenix.android.module.pay.dialog;

import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;

import unnamed.ResourceIds2;

public class PayDialogs {

    public static class GenOrderDialog extends FbProgressDialogFragment {
        @Override
        public String getLoadingMessage() {
            return getString(ResourceIds2.string.pay_gen_order);
        }

        /**
         * Cancelling order generation also finishes the host activity, so the user leaves the
         * screen rather than staying on it without an order.
         */
        @Override
        public void onCancel() {
            super.onCancel();
            getActivity().finish();
        }
    }

    public static class RefreshDataDialog extends FbProgressDialogFragment {
        @Override
        public String getLoadingMessage() {
            return getString(ResourceIds2.string.reload_data);
        }
    }

    public static class DismissAddressDialog extends FbAlertDialogFragment {
        @Override
        public CharSequence getNegativeButtonLabel() {
            return getNegativeText();
        }

        @Override
        public CharSequence getPositiveButtonLabel() {
            return getPositiveText();
        }

        @Override
        public String getTitle() {
            return getString(ResourceIds2.string.pay_no_address_alert);
        }

        /**
         * Returns null, so the alert gets a null negative label and only the acknowledge button
         * has text.
         */
        protected String getNegativeText() {
            return null;
        }

        protected String getPositiveText() {
            return getString(ResourceIds2.string.btn_know);
        }
    }
}
