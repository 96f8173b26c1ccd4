/*
 * Shows share type 5 first, then 0, 1, 2 and 4, leaving out type 3.
 */
package com.vallenix.android.module.share;

public class VallenixShareFragment extends ShareFragment {

    @Override
    protected int[] getShareTypes() {
        return new int[] {5, 0, 1, 2, 4};
    }
}
