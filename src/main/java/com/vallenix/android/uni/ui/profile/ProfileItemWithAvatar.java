/*
 * ProfileItem variant that swaps in its own layout and exposes an image view from it, so callers
 * can show a bitmap there.
 */
package com.vallenix.android.uni.ui.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vallenix.android.common.ui.ProfileItem;

public class ProfileItemWithAvatar extends ProfileItem {

    public ProfileItemWithAvatar(Context context) {
        super(context);
    }

    public ProfileItemWithAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileItemWithAvatar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return 2131493749;
    }

    /**
     * Looks the view up by ID on every call rather than keeping a reference.
     */
    public ImageView getProfileDescIcon() {
        return (ImageView) findViewById(com.live.puzzle.R.id.profile_desc);
    }

    /**
     * Sets the bitmap on whichever view getProfileDescIcon finds at call time.
     */
    public void setProfileDescIcon(Bitmap bitmap) {
        getProfileDescIcon().setImageBitmap(bitmap);
    }
}
