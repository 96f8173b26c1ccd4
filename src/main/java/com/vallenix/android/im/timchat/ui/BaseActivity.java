package com.vallenix.android.im.timchat.ui;

/**
 * Base of the chat screens: the app's base screen, with the page name used by event logging.
 */
public abstract class BaseActivity extends com.vallenix.android.base.activity.BaseActivity {

    protected String getPageName() {
        return getClass().getSimpleName();
    }
}
