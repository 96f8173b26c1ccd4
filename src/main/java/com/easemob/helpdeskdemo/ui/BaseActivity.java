package com.easemob.helpdeskdemo.ui;

/** Base of the help-desk screens: the app's own activity base, with its status bar handling. */
public class BaseActivity extends com.vallenix.android.base.activity.BaseActivity {
}
