/*
 * Sets up the member purchase sheet from its arguments, records an analytics event when it is
 * created and another when it is dismissed, and supplies the pay handler the base buy fragment
 * drives. The sale-center id, source and member type are read once in onCreate and reused by
 * tracking and by the product selector. createPayHandler builds a ProductSelector that inflates
 * into the inherited payContentStub and routes pay actions through a PayActionHandler. On a
 * successful payment the fragment broadcasts a local member-status sync, shows the success dialog
 * and closes itself.
 */
package com.vallenix.android.module.pay.activity.member;

import android.content.Intent;
import android.os.Bundle;

import com.vallenix.android.module.pay.activity.base.BaseBuyFragment;

import java.util.HashMap;
import java.util.Map;

import unnamed.JsonUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.PayActionHandler;
import unnamed.PayHost;
import unnamed.PayResultDialog;
import unnamed.ProductSelector;
import unnamed.TrackLogUploader;

public class MemberBuyFragment extends BaseBuyFragment {

    private int saleCenterId;
    private String fbSource;
    private int memberType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here; absent keys give 0 for the int fields and null for
        // fbSource, and those defaults then reach tracking and the product selector.
        saleCenterId = getArguments().getInt("member_sale_center_id");
        fbSource = getArguments().getString("member_fb_source");
        memberType = getArguments().getInt("member_type");

        // Runs after the three fields are set, because trackEvent reads fbSource and memberType.
        trackEvent("30001");
    }

    @Override
    public void onPaySuccess() {
        // The broadcast needs a live activity as context, so it is skipped once the activity is
        // gone or finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("sync.member.status"));
        }

        if (!isDetached()) {
            // The dialog and the dismissal are skipped when the fragment is detached;
            // dismissAllowingStateLoss lets the close happen even after state has been saved.
            PayResultDialog.showSuccess(getActivity(), null);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public PayHost createPayHandler() {
        ProductSelector productSelector = new ProductSelector(coursePrefix, saleCenterId, fbSource);
        productSelector.inflateProductTypeView(payContentStub);
        productSelector.bindPayOptions(MemberBuyFragment.this, new PayActionHandler(MemberBuyFragment.this, kePrefix, payFrameController));
        return productSelector;
    }

    @Override
    public void dismiss() {
        // The close event is logged after the base dismissal, once per dismiss() call.
        super.dismiss();
        trackEvent("30002");
    }

    /**
     * Reuses one map for two payloads: fb_source and member_type are first serialized into
     * extraStr, then the map is cleared and refilled with ts, page_id and event_id. Clearing after
     * toJson keeps the JSON to the first two keys and the map to the last three. With coursePrefix
     * "abc", page_id becomes "purchase_abc".
     */
    private void trackEvent(String eventId) {
        Map<String, String> extra = new HashMap<>();
        extra.put("fb_source", fbSource);
        extra.put("member_type", String.valueOf(memberType));
        String extraStr = JsonUtils.toJson(extra);
        extra.clear();
        extra.put("ts", System.currentTimeMillis() + "");
        extra.put("page_id", String.format("purchase_%s", coursePrefix));
        extra.put("event_id", eventId);
        TrackLogUploader.getInstance().log("", extra, extraStr);
    }
}
