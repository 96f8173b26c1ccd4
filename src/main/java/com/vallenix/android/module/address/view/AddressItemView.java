/*
 * Builds one row of the address list in code, not from a layout: a vertical text block with
 * name-and-phone over the full address, and a check mark at the right end. The constructor creates
 * the three child views once. bindAddress only changes their text and the check's visibility, so
 * the same view can be bound to different addresses in turn. join drops empty parts, so missing
 * fields leave no stray separators.
 */
package com.vallenix.android.module.address.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.module.address.data.Address;

import unnamed.UiHelper;

/**
 * One row of the address list: name and phone, then the full address. In selection mode (2) the
 * selected address shows a check mark.
 */
public class AddressItemView extends LinearLayout {

    private final TextView namePhoneView;
    private final TextView detailView;
    private final TextView checkView;

    public AddressItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = UiHelper.dpToPx(15);
        setPadding(padding, padding, padding, padding);

        LinearLayout textBlock = new LinearLayout(context);
        textBlock.setOrientation(VERTICAL);
        namePhoneView = new TextView(context);
        namePhoneView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        namePhoneView.setTextColor(0xFF333333);
        textBlock.addView(namePhoneView);
        detailView = new TextView(context);
        detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        detailView.setTextColor(0xFF999999);
        textBlock.addView(detailView);
        // Width 0 with weight 1 gives the text block all the width the check mark leaves, so a
        // long address wraps instead of pushing the check out of the row.
        addView(textBlock, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        checkView = new TextView(context);
        checkView.setText("✓");
        checkView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        checkView.setTextColor(Color.rgb(0x3C, 0x7C, 0xFC));
        // Starts hidden. GONE also frees its space, so outside selection mode the text block spans
        // the whole row.
        checkView.setVisibility(View.GONE);
        addView(checkView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void bindAddress(Address address, int mode) {
        namePhoneView.setText(join(" ", address.getName(), address.getPhone()));
        // The address parts are joined with no separator, so they run together as one string.
        detailView.setText(join("", address.getProvince(), address.getCity(), address.getCounty(),
                address.getAddress()));
        // Shown only when mode is 2 and this address is selected. Every other case sets GONE,
        // which also clears a check left from an earlier binding of the same view.
        checkView.setVisibility(mode == 2 && address.isSelected() ? View.VISIBLE : View.GONE);
    }

    /**
     * Appends each non-empty part and puts the separator only between parts already written.
     * join(" ", "A", null, "B") gives "A B", and all-null or empty input gives "".
     */
    private static String join(String separator, String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(part);
        }
        return builder.toString();
    }
}
