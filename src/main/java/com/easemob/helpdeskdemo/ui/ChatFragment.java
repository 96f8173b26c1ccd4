package com.easemob.helpdeskdemo.ui;

import com.easemob.easeuix.ui.EaseChatFragmentX;

/** The help-desk conversation shown by ChatActivity, on the Easemob chat fragment. */
public class ChatFragment extends EaseChatFragmentX {
}
