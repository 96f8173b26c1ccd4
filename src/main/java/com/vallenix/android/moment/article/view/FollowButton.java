package com.vallenix.android.moment.article.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The follow button of a user or column. It shows one of three states; the followed states are
 * also marked selected, so a selector background can tell them apart.
 */
public class FollowButton extends AppCompatTextView {

    public FollowButton(Context context) {
        super(context);
    }

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showFollowed() {
        setText("已关注");
        setSelected(true);
    }

    public void showMutualFollowed() {
        setText("互相关注");
        setSelected(true);
    }

    public void showNotFollowed() {
        setText("+ 关注");
        setSelected(false);
    }

    public void showUnfollowed() {
        showNotFollowed();
    }

    public void setFollowed() {
        showFollowed();
    }

    public void setUnfollowed() {
        showNotFollowed();
    }
}
