package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;

/** Extra per-user state of an episode: whether it is in the user's favorites. */
public class EpisodeExtractInfo extends BaseData {

    private boolean inFavorites;

    public boolean isInFavorites() {
        return inFavorites;
    }
}
