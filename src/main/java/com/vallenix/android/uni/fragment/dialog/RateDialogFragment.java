package com.vallenix.android.uni.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.live.puzzle.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.IntentUtils;
import unnamed.ActivityLauncher2;
import unnamed.CollectionUtils2;
import unnamed.LayoutDimens;
import unnamed.UiHelper;
import unnamed.UniAppConfig;

public class RateDialogFragment extends FbDialogFragment {

    private static final int horizontalPadding = LayoutDimens.marginSmall;
    private static final int verticalPadding = LayoutDimens.marginNormal;
    /**
     * Converted from dp to pixels once, at class load, and used as both width and height of every
     * item icon.
     */
    private static final int iconSize = UiHelper.dpToPx(48);
    /**
     * Maps a channel name to a store package: keys are matched against the configured channel, and
     * values decide which installed store apps may be offered at all.
     */
    private static final Map<String, String> marketPackages = new HashMap<String, String>();
    @ViewId(R.id.activity_container)
    private ViewGroup activityContainer;
    /**
     * Each item view carries its ResolveInfo as tag. Placeholders have no activityInfo, so a store
     * web page for this app's package is opened instead, picked by resolvePackageName; those names
     * must match what buildRateItems assigns. Real entries launch that store app. Either way the
     * dialog closes afterwards.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ResolveInfo info = (ResolveInfo) v.getTag();
            if (info.activityInfo == null) {
                String url;
                if ("wandoujia".equals(info.resolvePackageName)) {
                    url = "http://www.wandoujia.com/apps/" + getActivity().getPackageName();
                } else {
                    url = "http://a.myapp.com/o/simple.jsp?pkgname="
                            + getActivity().getPackageName();
                }
                IntentUtils.openUrl(getActivity(), url);
            } else {
                openMarket(getActivity(), info);
            }
            dismiss();
        }
    };

    static {
        marketPackages.put("tencent", "com.tencent.android.qqdownloader");// 应用宝
        marketPackages.put("baidu", "com.baidu.appsearch");// 百度手机助手
        marketPackages.put("sj360", "com.qihoo.appstore");// 360手机助手
        marketPackages.put("xiao_mi", "com.xiaomi.market");// 小米应用商店
        marketPackages.put("wandoujia", "com.wandoujia.phoenix2");// 豌豆荚
        marketPackages.put("an_zhi", "cn.goapk.market");// 安智应用市场
        marketPackages.put("huawei", "com.huawei.appmarket");// 华为市场
        marketPackages.put("hiapk", "com.hiapk.marketpho");// hiapk
        marketPackages.put("app_china", "com.yingyonghui.market");// 应用汇
        marketPackages.put("oppo", "com.oppo.market");// oppo
        marketPackages.put("lenovo", "com.lenovo.leos.appstore");// lenovo
    }

    @Override
    public Dialog innerCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Fb_Dialog);
        dialog.setContentView(LayoutInflater.from(getActivity())
                .inflate(R.layout.fb_rate_dialog, null));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // A tap anywhere on the content root that an item view does not consume closes the dialog.
        dialog.findViewById(android.R.id.content).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        return dialog;
    }

    @Override
    public void afterViewsInflate(Dialog parentDialog) {
        super.afterViewsInflate(parentDialog);
        populateItems(buildRateItems());
    }

    /**
     * Returns true only when the configured channel has a store in marketPackages and that store
     * is installed and handles the market link, in which case it is opened. On false the caller
     * offers a choice instead, as RateGuideFragment does by showing this dialog.
     */
    public static boolean tryRateInMarket(Context context) {
        String channel = UniAppConfig.getUniAppConfig().getChannel();
        if (marketPackages.containsKey(channel)) {
            String pkg = marketPackages.get(channel);
            List<ResolveInfo> list = queryMarketApps(context);
            for (ResolveInfo info : list) {
                if (info.activityInfo.packageName.equals(pkg)) {
                    openMarket(context, info);
                    return true;
                }
            }
        }
        return false;
    }

    private static List<ResolveInfo> queryMarketApps(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id="
                + context.getPackageName()));
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        for (Iterator<ResolveInfo> iterator = list.iterator(); iterator
                .hasNext(); ) {
            ResolveInfo info = iterator.next();
            if (!marketPackages.containsValue(info.activityInfo.packageName)) {
                iterator.remove();
            }
        }

        return list;
    }

    private static void openMarket(Context context, ResolveInfo info) {
        ActivityLauncher2.openUriWithApp(context,
                Uri.parse("market://details?id=" + context.getPackageName()), info);
    }

    /**
     * Moves the preferred store, found by a fixed key in marketPackages, to the front; the loop
     * stops after the first match and the rest follow in query order. With no store installed, two
     * placeholders are returned whose only data is resolvePackageName; createItemView and
     * itemClickListener recognise them by the null activityInfo and branch on that name.
     */
    private List<ResolveInfo> buildRateItems() {
        List<ResolveInfo> items = new ArrayList<ResolveInfo>();
        List<ResolveInfo> list = queryMarketApps(getActivity());

        for (Iterator<ResolveInfo> iterator = list.iterator(); iterator
                .hasNext(); ) {
            ResolveInfo info = iterator.next();
            if (info.activityInfo.packageName
                    .equals(marketPackages.get("tencent"))) {
                items.add(info);
                iterator.remove();
                break;
            }
        }

        items.addAll(list);

        if (CollectionUtils2.isEmpty(items)) {
            ResolveInfo app1 = new ResolveInfo();
            app1.resolvePackageName = "tencent";
            items.add(app1);

            ResolveInfo app2 = new ResolveInfo();
            app2.resolvePackageName = "wandoujia";
            items.add(app2);
        }

        return items;
    }

    private void populateItems(List<ResolveInfo> items) {
        activityContainer.removeAllViews();

        LinearLayout linearLayout = null;
        // Rounds the slot count up to a multiple of four so the last row is padded with empty
        // Views and columns keep equal widths. For 5 items: ceil(5 / 4f) = 2, giving 8 slots, 3 of
        // them blank.
        int count = (int) (Math.ceil(items.size() / 4f) * 4);
        for (int i = 0; i < count; i++) {
            View view;
            if (i < items.size()) {
                ResolveInfo info = items.get(i);
                view = createItemView(info);
                view.setTag(info);
                view.setOnClickListener(itemClickListener);
            } else
                view = new View(getActivity());

            // A row is attached to the container only when the next row starts; the final row is
            // attached after the loop.
            if (i % 4 == 0) {
                if (linearLayout != null) {
                    activityContainer.addView(linearLayout,
                            new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                    LayoutParams.WRAP_CONTENT));
                }
                linearLayout = new LinearLayout(getActivity());
            }

            // Zero width with weight 1 splits each row into four equal columns.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LayoutParams.WRAP_CONTENT);
            params.weight = 1f;
            linearLayout.addView(view, params);
        }

        if (linearLayout != null) {
            activityContainer.addView(linearLayout, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Placeholders get a fixed label and bundled icon chosen by resolvePackageName, with any name
     * other than the one checked falling to the second pair; installed stores supply their own
     * label and icon through PackageManager.
     */
    private View createItemView(ResolveInfo info) {
        PackageManager pm = getActivity().getPackageManager();
        if (info.activityInfo == null) {
            if ("wandoujia".equals(info.resolvePackageName)) {
                return createLabeledView("豌豆荚",
                        getResources().getDrawable(R.drawable.wan_dou_jia));
            } else {
                return createLabeledView("应用宝",
                        getResources().getDrawable(R.drawable.tencent));
            }
        } else {
            return createLabeledView(String.valueOf(info.loadLabel(pm)),
                    info.loadIcon(pm));
        }
    }

    /**
     * Builds a vertical column with a fixed-size icon on top and a centred label below it,
     * separated by a top margin and padded on all sides.
     */
    private View createLabeledView(String label, Drawable icon) {
        LinearLayout item = new LinearLayout(getActivity());
        item.setOrientation(LinearLayout.VERTICAL);

        ImageView iconView = new ImageView(getActivity());
        iconView.setImageDrawable(icon);
        item.addView(iconView,
                new LinearLayout.LayoutParams(iconSize, iconSize));

        TextView labelView = new TextView(getActivity());
        UiHelper.setTextSizeRes(labelView, R.dimen.text_normal);
        labelView.setTextColor(getResources().getColor(R.color.text_black_28));
        labelView.setText(label);
        labelView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, LayoutDimens.marginNormal, 0, 0);
        item.addView(labelView, params);
        item.setPadding(horizontalPadding, verticalPadding, horizontalPadding,
                verticalPadding);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        return item;
    }
}
