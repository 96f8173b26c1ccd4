/*
 * A settings-style row that inflates its layout into itself, finds the icon, name, badge,
 * description, arrow and divider views by id, and fills them from XML attributes. parseAttributes
 * stores the attribute values in fields and initViews copies those fields into the views, so the
 * attributes reach the views only if parsing has run before init. initViews tolerates any missing
 * id, while the public setters later change single views at runtime. The badge starts hidden on
 * every init and is shown only through showBadge.
 */
package com.vallenix.android.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbRelativeLayout;

import unnamed.AppResources3;

/**
 * Settings-style row: icon, name, description, badge, arrow and a bottom divider. The texts,
 * colors and flags come from the ProfileItem attributes; subclasses may supply another layout with
 * the same view ids.
 */
public class ProfileItem extends FbRelativeLayout {
    private TextView nameView;
    private ImageView iconView;
    private ImageView badgeView;
    private TextView descView;
    private ImageView arrowView;
    private View dividerView;

    /**
     * Values that initViews applies; parseAttributes replaces them with the XML attributes or the
     * same defaults.
     */
    private String name = "";
    private String desc = "";
    private int nameColor = AppResources3.color.profile_name;
    private int descColor = AppResources3.color.profile_desc;
    private int iconRes;
    private int arrowIcon = AppResources3.drawable.arrow_right;
    private boolean arrowVisible = true;
    private boolean showDivider = true;
    private boolean marginDivider = true;

    public ProfileItem(Context context) {
        super(context);
    }

    public ProfileItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Layout inflated into this row. */
    public int getLayoutId() {
        return AppResources3.layout.profile_item;
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Passing true attaches the layout's views directly as children of this row, which is what
        // lets initViews find them with findViewById.
        inflater.inflate(getLayoutId(), this, true);
        initViews();
    }

    @Override
    protected void parseAttributes(AttributeSet attrs) {
        super.parseAttributes(attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, AppResources3.styleable.ProfileItem, 0, 0);
        int nameId = a.getResourceId(AppResources3.styleable.ProfileItem_profileName, 0);
        // Text attributes are read as resource ids and resolved here; a missing one (id 0) gives
        // an empty string rather than null.
        name = nameId != 0 ? getResources().getString(nameId) : "";
        // Colors are kept as resource ids, not color values, and are resolved only when set on a
        // view.
        nameColor = a.getResourceId(AppResources3.styleable.ProfileItem_profileNameColor, AppResources3.color.profile_name);
        int descId = a.getResourceId(AppResources3.styleable.ProfileItem_profileDesc, 0);
        desc = descId != 0 ? getResources().getString(descId) : "";
        descColor = a.getResourceId(AppResources3.styleable.ProfileItem_profileDescColor, AppResources3.color.profile_desc);
        iconRes = a.getResourceId(AppResources3.styleable.ProfileItem_profileIcon, 0);
        showDivider = a.getBoolean(AppResources3.styleable.ProfileItem_showDivider, true);
        arrowIcon = a.getResourceId(AppResources3.styleable.ProfileItem_profileArrowIcon, AppResources3.drawable.arrow_right);
        marginDivider = a.getBoolean(AppResources3.styleable.ProfileItem_profileMarginDivider, true);
        arrowVisible = a.getBoolean(AppResources3.styleable.ProfileItem_profileArrowVisible, true);
        // Recycling hands the TypedArray back to the framework, so no attribute may be read from
        // it after this line.
        a.recycle();
    }

    private void initViews() {
        iconView = (ImageView) findViewById(AppResources3.id.profileIcon);
        nameView = (TextView) findViewById(AppResources3.id.profileName);
        badgeView = (ImageView) findViewById(AppResources3.id.profileRemind);
        descView = (TextView) findViewById(AppResources3.id.profileDesc);
        arrowView = (ImageView) findViewById(AppResources3.id.profileArrow);
        dividerView = findViewById(AppResources3.id.profileDivider);

        // Each view is null-checked because a subclass layout may leave out any of these ids.
        if (nameView != null) {
            nameView.setText(name);
            nameView.setTextColor(getResources().getColor(nameColor));
        }
        if (badgeView != null) {
            badgeView.setVisibility(View.GONE);
        }
        if (descView != null) {
            descView.setText(desc);
            descView.setTextColor(getResources().getColor(descColor));
        }
        // With no icon attribute (0) the icon is removed from the layout instead of leaving an
        // empty slot.
        if (iconView != null) {
            if (iconRes != 0) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(iconRes);
            } else {
                iconView.setVisibility(View.GONE);
            }
        }
        if (arrowView != null) {
            if (arrowVisible) {
                arrowView.setVisibility(View.VISIBLE);
                arrowView.setImageResource(arrowIcon);
            } else {
                // Keeps the arrow's space so the description does not shift.
                arrowView.setVisibility(View.INVISIBLE);
            }
        }
        updateDividerVisibility();
    }

    private void updateDividerVisibility() {
        if (dividerView == null) {
            return;
        }
        if (!showDivider) {
            dividerView.setVisibility(View.GONE);
            return;
        }
        dividerView.setVisibility(View.VISIBLE);
        // With marginDivider false the divider's left margin is set to 0 so it reaches the row's
        // left edge; this applies only when the divider's parent is a LinearLayout, and the other
        // three margins are kept.
        if (!marginDivider && dividerView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dividerView.getLayoutParams();
            params.setMargins(0, params.topMargin, params.rightMargin, params.bottomMargin);
        }
    }

    /**
     * Unlike initViews, these setters use their views without a null check, so they need a layout
     * that has the matching id.
     */
    public void setName(String name) {
        this.name = name;
        nameView.setText(name);
    }

    public void setDesc(String desc) {
        this.desc = desc;
        descView.setText(desc);
    }

    /** Takes a color resource id. */
    public void setDescColor(int colorRes) {
        this.descColor = colorRes;
        descView.setTextColor(getResources().getColor(colorRes));
    }

    /**
     * The badge is the profileRemind view; it is hidden on every init and toggled only here and in
     * hideBadge.
     */
    public void showBadge() {
        badgeView.setVisibility(View.VISIBLE);
    }

    public void hideBadge() {
        badgeView.setVisibility(View.GONE);
    }

    /**
     * Re-runs the divider rule, so turning the divider back on also reapplies the marginDivider
     * setting.
     */
    public void setDividerEnabled(boolean enabled) {
        this.showDivider = enabled;
        updateDividerVisibility();
    }
}
