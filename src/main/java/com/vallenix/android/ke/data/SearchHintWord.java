package com.vallenix.android.ke.data;

/**
 * A word suggested as the search box hint on the lecture search screens.
 */
public class SearchHintWord extends BaseWord {
}
