/*
 * Hosts the rank web page. On create it builds the page URL from the routed productId, classId and
 * date when no url parameter was passed, then syncs cookies. It then adds a CampRankFragment,
 * carrying that URL under key_url, straight into android.R.id.content.
 */
package com.vallenix.android.training_camp.rank;

import android.os.Bundle;
import android.text.TextUtils;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.Locale;

import unnamed.CampUrls;
import unnamed.CookieSynchronizer;

@Deprecated
@Route({"/trainingCamp/rank"})
public class CampRankActivity extends BaseActivity {
    @RequestParam
    private String date;
    @RequestParam
    private int productId;
    @RequestParam
    private int classId;
    @RequestParam
    private String url;

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Build the rank page URL from the request params when no URL was passed in
        if (TextUtils.isEmpty(this.url)) {
            // The format string receives productId, classId and date in that order. A missing date
            // becomes an empty string rather than the text null.
            this.url = String.format(Locale.CHINA, CampUrls.rankUrl, this.productId, this.classId, TextUtils.isEmpty(this.date) ? "" : this.date);
        }
        CookieSynchronizer.syncCookies(this);
        final Bundle arguments = new Bundle();
        arguments.putString("key_url", url);
        final CampRankFragment campRankFragment = new CampRankFragment();
        campRankFragment.setArguments(arguments);
        this.getSupportFragmentManager().beginTransaction().add(android.R.id.content, campRankFragment, CampRankFragment.class.getName()).commit();
    }
}
