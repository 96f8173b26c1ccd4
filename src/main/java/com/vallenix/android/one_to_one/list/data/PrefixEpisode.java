/*
 * Episode subclass adding a prefix string, exposed read-only through getKePrefix.
 */
package com.vallenix.android.one_to_one.list.data;

import com.vallenix.android.business.ke.data.Episode;

public class PrefixEpisode extends Episode {
    private String kePrefix;

    public String getKePrefix() {
        return kePrefix;
    }
}
