package com.vallenix.android.ke.data;

/**
 * A hot search word shown as a tag on the lecture search screens.
 */
public class HotWord extends BaseWord {
}
