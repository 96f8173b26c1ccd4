/*
 * Finds which installed apps accept an image `ACTION_SEND` and records, for each `ShareChannel`,
 * the package and activity to send to. `refresh` rebuilds the `targets` map from the package
 * manager. `getTarget` only reads that map, so it returns null for every channel before the first
 * `refresh`, and for channels whose app was not found. `packageNames` maps channels to packages,
 * and `excludedActivities` lists activity names never chosen even when their package matches.
 */
package com.vallenix.android.base.util;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AppRuntime;

public class Share {

    private static volatile Share instance;
    private static final Set<String> excludedActivities;
    static {
        excludedActivities = new HashSet<String>();
        excludedActivities.add("com.tencent.mobileqq.activity.qfileJumpActivity");
        excludedActivities.add("cooperation.qlink.QlinkShareJumpActivity");
        excludedActivities.add("cooperation.qqfav.widget.QfavJumpActivity");
        excludedActivities.add("com.sina.weibo.story.publisher.StoryDispatcher");
        excludedActivities.add("com.sina.weibo.weiyou.share.WeiyouShareDispatcher");
    }
    private static Map<ShareChannel, String> packageNames = new HashMap<Share.ShareChannel, String>();
    static {
        packageNames.put(ShareChannel.WEIXIN, "com.tencent.mm");
        // Both of these channels use one package, so `loadTargets` fills them together in its
        // special case rather than through the general match.
        packageNames.put(ShareChannel.WEIXIN_TIMELINE, "com.tencent.mm");
        packageNames.put(ShareChannel.WEIBO, "com.sina.weibo");
        packageNames.put(ShareChannel.QQ, "com.tencent.mobileqq");
        packageNames.put(ShareChannel.QZONE, "com.qzone");
    }

    private Map<ShareChannel, ShareTarget> targets = new HashMap<ShareChannel, ShareTarget>();

    public static class ShareTarget {
        public String packageName, activityName;

        public ShareTarget() {
            super();
        }

        public ShareTarget(String packageName, String activityName) {
            super();
            this.packageName = packageName;
            this.activityName = activityName;
        }
    }

    public enum ShareChannel {
        WEIXIN, WEIXIN_TIMELINE, WEIBO, QQ, QZONE
    }

    private Share() {
    }

    /**
     * Double-checked locking on a volatile field creates the single instance lazily; the second
     * null check stops two threads that both passed the first check from each building one.
     */
    public static Share getInstance() {
        if (instance == null) {
            synchronized (Share.class) {
                if (instance == null) {
                    instance = new Share();
                }
            }
        }
        return instance;
    }

    public void refresh() {
        loadTargets();
    }

    public ShareTarget getTarget(ShareChannel sc) {
        return targets.get(sc);
    }

    private void loadTargets() {

        // The map is cleared first, so channels whose app is gone since the last `refresh` go back
        // to returning null.
        targets.clear();

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        List<ResolveInfo> resolveInfos = AppRuntime.getInstance().getApplication().getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : resolveInfos) {
            for (ShareChannel ch : packageNames.keySet()) {
                // This test doesn't depend on `ch`, so for an activity from the `WEIXIN` package
                // it fires on every channel key, setting both `WEIXIN` channels to fixed activity
                // names and skipping the general match below.
                if (info.activityInfo.packageName.equals(packageNames.get(ShareChannel.WEIXIN))) {
                    targets.put(ShareChannel.WEIXIN,
                            new ShareTarget(packageNames.get(ShareChannel.WEIXIN), "com.tencent.mm.ui.tools.ShareImgUI"));
                    targets.put(ShareChannel.WEIXIN_TIMELINE, new ShareTarget(packageNames.get(ShareChannel.WEIXIN_TIMELINE),
                            "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                    continue;
                }
                // For other channels, each matching, non-excluded activity overwrites the last
                // one, so if one package resolves A then B, B ends up as the target; `break` stops
                // the key scan for that activity.
                if (info.activityInfo.packageName.equals(packageNames.get(ch)) && !excludedActivities.contains(info.activityInfo.name)) {
                    targets.put(ch, new ShareTarget(packageNames.get(ch), info.activityInfo.name));
                    break;
                }
            }
        }
    }


}
