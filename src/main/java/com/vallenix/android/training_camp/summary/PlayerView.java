/*
 * FbVideoPlayerView subclass whose three constructors only delegate to the base class. Its two
 * overrides pass window and visibility events on to the base class only while the activity is
 * finishing.
 */
package com.vallenix.android.training_camp.summary;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.vallenix.android.videoplayer.FbVideoPlayerView;

public class PlayerView extends FbVideoPlayerView {
    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerView(Context context) {
        super(context);
    }

    // Detach and visibility handling of the player only run while the hosting activity is finishing.
    @Override
    public void onDetachedFromWindow() {
        // The cast requires the view to be created with an Activity context. Any other context
        // type throws ClassCastException.
        if(((Activity)getContext()).isFinishing()) {
            super.onDetachedFromWindow();
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        if(((Activity)getContext()).isFinishing()) {
            super.onVisibilityChanged(changedView, visibility);
        }
    }
}
