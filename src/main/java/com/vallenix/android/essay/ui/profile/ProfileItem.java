/*
 * Builds a settings-style row with an optional icon, a name, a description, a reminder image, a
 * trailing arrow and a divider, all set up from XML attributes. parseAttributes reads the
 * attributes into plain fields. init then inflates profile_item, and initViews copies those fields
 * onto the child views, so the attributes must be parsed before init runs. After setup, the public
 * setters change single child views directly; some also update the matching field, but none of
 * them changes visibility.
 */
package com.vallenix.android.essay.ui.profile;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbRelativeLayout;

import unnamed.AppResources3;
import unnamed.StringUtils2;

public class ProfileItem extends FbRelativeLayout {

    TextView nameView;
    ImageView iconView;
    ImageView remindView;
    TextView descView;
    ImageView arrowView;
    View dividerView;

    /**
     * Values read in parseAttributes and applied once by initViews; nameColor, descColor, iconRes
     * and arrowIcon hold resource ids, not resolved colors or drawables.
     */
    String name;
    String desc;
    int nameColor;
    int descColor;
    int iconRes;
    int arrowIcon;
    boolean arrowVisible;
    boolean showDivider;
    boolean marginDivider;

    public ProfileItem(Context context) {
        super(context);
    }

    public ProfileItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(AppResources3.layout.profile_item, this, true);
        initViews();
    }

    @Override
    public void parseAttributes(AttributeSet attrs) {
        super.parseAttributes(attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, AppResources3.styleable.ProfileItem, 0, 0);
        int nameId = a.getResourceId(AppResources3.styleable.ProfileItem_profileName, 0);
        // A missing attribute gives id 0, which leaves the name empty instead of looking up
        // resource 0.
        name = "";
        if (nameId != 0) {
            name = getResources().getString(nameId);
        }
        // Colors are kept as resource ids and resolved with getColor in initViews; without the
        // attribute the profile_name color is used.
        nameColor = a.getResourceId(AppResources3.styleable.ProfileItem_profileNameColor, AppResources3.color.profile_name);
        int descId = a.getResourceId(AppResources3.styleable.ProfileItem_profileDesc, 0);
        desc = "";
        if (descId != 0) {
            desc = getResources().getString(descId);
        }
        descColor = a.getResourceId(AppResources3.styleable.ProfileItem_profileDescColor, AppResources3.color.profile_desc);
        iconRes = a.getResourceId(AppResources3.styleable.ProfileItem_profileIcon, 0);
        // The divider, the margin on the divider and the arrow all default to shown when their
        // attribute is absent.
        showDivider = a.getBoolean(AppResources3.styleable.ProfileItem_showDivider, true);
        arrowIcon = a.getResourceId(AppResources3.styleable.ProfileItem_profileArrowIcon, AppResources3.drawable.arrow_right);
        marginDivider = a.getBoolean(AppResources3.styleable.ProfileItem_profileMarginDivider, true);
        arrowVisible = a.getBoolean(AppResources3.styleable.ProfileItem_profileArrowVisible, true);

        a.recycle();
    }

    private void initViews() {
        iconView = (ImageView) findViewById(AppResources3.id.profileIcon);
        nameView = (TextView) findViewById(AppResources3.id.profileName);
        remindView = (ImageView) findViewById(AppResources3.id.profileRemind);
        descView = (TextView) findViewById(AppResources3.id.profileDesc);
        arrowView = (ImageView) findViewById(AppResources3.id.profileArrow);
        dividerView = findViewById(AppResources3.id.profileDivider);

        nameView.setText(name);
        nameView.setTextColor(getResources().getColor(nameColor));
        // The reminder image always starts hidden; setRemindImageResource changes only its image,
        // not this visibility.
        remindView.setVisibility(View.GONE);
        // An empty desc still sets the text to an empty string, which clears any text the layout
        // gave the view.
        if (!StringUtils2.isEmpty(desc)) {
            descView.setText(desc);
        } else {
            descView.setText("");
        }
        descView.setTextColor(getResources().getColor(descColor));
        // With no icon, the icon view is GONE and takes no space, while a hidden arrow below is
        // INVISIBLE and keeps its width.
        if (iconRes != 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(iconRes);
        } else {
            iconView.setVisibility(View.GONE);
        }
        if (arrowVisible) {
            arrowView.setVisibility(View.VISIBLE);
            arrowView.setImageResource(arrowIcon);
        } else {
            arrowView.setVisibility(View.INVISIBLE);
        }

        updateDividerVisibility();
    }

    private void updateDividerVisibility() {
        if (showDivider) {
            dividerView.setVisibility(View.VISIBLE);
            // With marginDivider off, only the left margin is zeroed and the other three are kept.
            // The cast requires the divider's parent in profile_item to be a LinearLayout.
            if (!marginDivider) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dividerView.getLayoutParams();
                params.setMargins(0, params.topMargin, params.rightMargin, params.bottomMargin);
            }
        } else {
            dividerView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores and shows the new icon but leaves visibility alone, so an icon hidden at init because
     * iconRes was 0 stays hidden.
     */
    public void setProfileIcon(int iconRes) {
        this.iconRes = iconRes;
        iconView.setImageResource(this.iconRes);
    }

    public void setProfileArrow(int iconRes) {
        arrowView.setImageResource(iconRes);
    }

    public ImageView getProfileArrow() {
        return arrowView;
    }

    public void setDescBgResrouce(int res) {
        descView.setBackgroundResource(res);
    }

    public void setDesc(String desc) {
        this.desc = desc;
        descView.setText(desc);
    }

    /**
     * Shows the spans but keeps only the plain text in the desc field.
     */
    public void setDesc(SpannableString desc) {
        this.desc = desc.toString();
        descView.setText(desc);
    }

    /**
     * Takes a color resource id, not a color value, and does not update descColor.
     */
    public void setDescColor(int color) {
        descView.setTextColor(getResources().getColor(color));
    }

    public void setName(String name) {
        this.name = name;
        this.nameView.setText(name);
    }

    public void setName(SpannableString name) {
        this.name = name.toString();
        this.nameView.setText(name);
    }

    public void setRemindImageResource(int resId) {
        this.remindView.setImageResource(resId);
    }
}
