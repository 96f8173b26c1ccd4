/*
 * Keeps launcher ad data for the current course prefix and screen size. getActiveAds filters a
 * stored AdLauncherApi result down to the entries whose time window contains the present moment.
 * cacheAdImages requests a fresh result and prefetches every ad image on a background thread. Both
 * methods size the request from the current activity's display, so they need LoginErrorHandler to
 * report a current activity. The constructor subscribes to the local "course.set.selected"
 * broadcast, so image caching runs again whenever the course selection changes.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;

import com.vallenix.android.network.api.AbstractApi;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.api.AdLauncherApi;

import java.util.ArrayList;
import java.util.List;

public class AdLauncherCache extends BaseDataController {
    private static volatile AdLauncherCache instance = null;

    /**
     * Lazily creates the instance with double-checked locking. The field is volatile, so a thread
     * that skips the lock still sees a fully built object.
     */
    public static AdLauncherCache getInstance() {
        if (instance == null) {
            synchronized (AdLauncherCache.class) {
                if (instance == null) {
                    instance = new AdLauncherCache();
                }
            }
        }
        return instance;
    }

    private AdLauncherCache() {
        // The receiver is registered here, so it is set up once, when the singleton is first
        // built, and stays tied to it.
        IntentFilter intentFilter= new IntentFilter("course.set.selected");
        LocalBroadcastManager.getInstance(AppRuntime.getInstance().getApplication().getApplicationContext())
                .registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Goes through getInstance rather than an outer reference; once
                        // construction has finished, both resolve to the same singleton.
                        AdLauncherCache.getInstance().cacheAdImages();
                    }
                }, intentFilter);
    }

    public List<AdLauncherApi.ApiResult.DatasEntity> getActiveAds() {
        List<AdLauncherApi.ApiResult.DatasEntity> activeList = new ArrayList<AdLauncherApi.ApiResult.DatasEntity>();

        // The display size in pixels is part of the request, so the stored result read below is
        // the one for this screen size and course prefix.
        Point point = new Point();
        Activity activity = LoginErrorHandler.getInstance().getCurrentActivity();
        activity.getWindowManager().getDefaultDisplay().getSize(point);

        AdLauncherApi.ApiResult cache  = (AdLauncherApi.ApiResult) new AdLauncherApi(
                CourseSetManager3.getInstance().getCurrentPrefix(), point.x, point.y).getOffilneCache();
        // With no stored result there are no ads, and callers get an empty, mutable list rather
        // than null.
        if (cache == null) {
            return activeList;
        }

        long now = System.currentTimeMillis();
        for (AdLauncherApi.ApiResult.DatasEntity p: cache.getDatas()) {
            // Both bounds are exclusive. With startTime 1000 and endTime 2000, an ad is active for
            // now 1001 through 1999, but not at exactly 1000 or 2000.
            if (now > p.getStartTime() && now < p.getEndTime()) {
                activeList.add(p);
            }
        }
        return activeList;
    }

    public void cacheAdImages() {
        final Activity activity = LoginErrorHandler.getInstance().getCurrentActivity();
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        // The request ignores the offline cache, so it always goes to the network. The anonymous
        // subclass overrides onSuccess to hand the response to image prefetching.
        new AdLauncherApi(CourseSetManager3.getInstance().getCurrentPrefix(), point.x, point.y) {
            @Override
            public void onSuccess(Object response) {
                cacheImages((AdLauncherApi.ApiResult) response);
            }

            protected void cacheImages(final AdLauncherApi.ApiResult result) {
                // Downloads run on a plain thread so the callback thread is not blocked. URLs are
                // fetched one after another, and a failure for one image is printed and skipped so
                // the rest still load.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        for (AdLauncherApi.ApiResult.DatasEntity p : result.getDatas()) {
                            try {
                                ImageLoader3.getInstance().fetchBitmap(p.getImageUrl());
                            } catch (ApiException e) {
                                e.printStackTrace();
                            } catch (RequestAbortedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }.start();
            }
        }.call(LoginErrorHandler.getInstance().getCurrentActivity(), AbstractApi.CacheType.IGNORE_OFFLINE_CACHE);
    }
}
