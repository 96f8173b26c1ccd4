/*
 * Static helpers for feed items. They play the like animation, build styled text with tag images,
 * spacers and a clickable tail link, drop hidden recommendations, load avatars with a default
 * image, and log a report event. Tag drawables for appendTopTag are kept in a shared weak map. The
 * span helpers append to the caller's SpannableStringBuilder and return it, and appendTailInfo
 * relies on appendSpacer to add a gap only after existing text.
 */
package unnamed;

import com.bumptech.glide.Glide;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.list.data.RecommendInfo;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.question.data.Question;
import com.vallenix.android.moment.user.data.UserInfo;

import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

import unnamed.AppResources2.ColorRes;
import unnamed.AppResources2.DrawableRes2;

public class MomentViews {

    /**
     * Keyed by "label-resourceId" strings. An entry can vanish once its key is garbage-collected,
     * and the drawable is then loaded again.
     */
    private static final WeakHashMap<String, Drawable> drawableCache = new WeakHashMap<>();

    public static void showLikeAnimation(ImageView likeAnimationIV, TextView likeNumTV) {
        likeAnimationIV.setVisibility(View.VISIBLE);
        // The frame animation is loaded fresh and started on the ImageView, while the count text's
        // left drawable is swapped for a placeholder until the animation is hidden.
        AnimationDrawable animationDrawable = (AnimationDrawable) likeAnimationIV.getResources().getDrawable(DrawableRes2.moment_like_anim);
        likeAnimationIV.setImageDrawable(animationDrawable);
        animationDrawable.start();
        likeNumTV.setCompoundDrawablesWithIntrinsicBounds(likeNumTV.getResources().getDrawable(DrawableRes2.moment_like_place_holder), null, null, null);
        // After 1000 ms, hideLikeAnimation restores the selector drawable and hides the animation
        // view; the ImageView's handler runs it.
        likeAnimationIV.postDelayed(() -> hideLikeAnimation(likeNumTV, likeAnimationIV), 1000);
    }

    private static void hideLikeAnimation(TextView likeNumTV, ImageView likeAnimationIV) {
        likeNumTV.setCompoundDrawablesWithIntrinsicBounds(likeNumTV.getResources().getDrawable(DrawableRes2.moment_like_selector), null, null, null);
        likeAnimationIV.setVisibility(View.GONE);
    }

    public static SpannableStringBuilder appendTopTag(int tag, SpannableStringBuilder stringBuilder) {
        String tagString = null;
        int drawableRes = 0;
        // Only tags 1, 2 and 3 have a label and drawable; any other value leaves tagString null,
        // and the builder is returned unchanged.
        switch (tag) {
            case 1:
                tagString = "置顶";
                drawableRes = DrawableRes2.moment_top;
                break;
            case 2:
                tagString = "精华";
                drawableRes = DrawableRes2.moment_best;
                break;
            case 3:
                tagString = "热门";
                drawableRes = DrawableRes2.moment_hot;
                break;
        }
        if (TextUtils.isEmpty(tagString)) {
            return stringBuilder;
        }
        // For example, tag 1 yields the key "置顶-" followed by the resource id, so each tag has one
        // cache entry.
        String key = String.format("%s-%d", tagString, drawableRes);
        Drawable drawable = drawableCache.get(key);
        if (drawable == null) {
            drawable = Utils.getApp().getResources().getDrawable(drawableRes);
            // Bounds must be set for the image span to size the drawable, and the cached copy
            // keeps them.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawableCache.put(key, drawable);
        }
        stringBuilder.append(" ");
        // The image span starts at index 0 and ends after the space just appended, so it covers
        // everything in the builder; the builder is expected to be empty on entry, leaving only
        // that space drawn as the image.
        stringBuilder.setSpan(new VerticalCenterImageSpan(drawable), 0, stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // This trailing space lies outside the exclusive span end and separates the tag from
        // following text.
        stringBuilder.append(" ");
        return stringBuilder;
    }

    public static SpannableStringBuilder appendTailInfo(Post post, SpannableStringBuilder stringBuilder, String category) {
        // Nothing is appended unless the post has tail info with non-empty text.
        if (post.getTailInfo() != null && !CollectionUtils.isEmpty(post.getTailInfo().getText())) {
            // appendSpacer skips empty builders, so a builder that starts with the tail gets no
            // leading gap.
            appendSpacer(stringBuilder, DensityUtils.dpToPx(2.5f));
            int start = stringBuilder.length();
            Resources resources = Utils.getApp().getResources();
            stringBuilder.append(" ");
            Drawable drawable = resources.getDrawable(DrawableRes2.moment_link_icon);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // Same approach as appendTopTag, but the icon is loaded on every call and its span
            // covers only the space appended here.
            stringBuilder.setSpan(new VerticalCenterImageSpan(drawable), start, stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            appendSpacer(stringBuilder, DensityUtils.dpToPx(2.5f));
            start = stringBuilder.length();
            stringBuilder.append(post.getTailInfo().getText());
            String url = post.getTailInfo().getUrl();
            // The link is drawn in fb_blue without underline. A click offers the URL to the
            // override listener, ignoring its answer, and logs the URL with the category.
            stringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(resources.getColor(ColorRes.fb_blue));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    UrlOverrideHelper.shouldOverrideUrl(widget.getContext(), url);
                    ReportTracker.logReportSubmit(url, category);
                }
            }, start, stringBuilder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            return stringBuilder;
        } else {
            return stringBuilder;
        }
    }

    private static void appendSpacer(SpannableStringBuilder stringBuilder, final int width) {
        // An empty builder gets no spacer, so no gap appears before the first content.
        int start = stringBuilder.length();
        if (start <= 0) {
            return;
        }
        stringBuilder.append(" ");
        // The span reserves width pixels and draws nothing, giving a fixed blank gap instead of a
        // font-dependent space.
        stringBuilder.setSpan(new ReplacementSpan() {
            @Override
            public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
                return width;
            }

            @Override
            public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {

            }
        }, start, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Removes items in place through the iterator, so the list must support remove; items that are
     * not RecommendInfo are always kept.
     */
    public static void removeHiddenRecommends(List<? extends BaseData> recommends) {
        if (CollectionUtils.isEmpty(recommends)) {
            return;
        }
        Iterator<? extends BaseData> iterator = recommends.iterator();
        while (iterator.hasNext()) {
            BaseData data = iterator.next();
            if (data instanceof RecommendInfo && isHiddenRecommend((RecommendInfo) data)) {
                iterator.remove();
            }
        }
    }

    public static boolean isHiddenRecommend(RecommendInfo recommendInfo) {
        if (recommendInfo == null) {
            return false;
        }
        // Types 1, 3 and 5 check the article, post or question respectively. The item is hidden
        // only when that object exists and its showType is 1, and any other type is never hidden.
        if (recommendInfo.getType() == 1) {
            Article article = recommendInfo.getArticle();
            return article != null && article.getShowType() == 1;
        } else if (recommendInfo.getType() == 3) {
            Post post = recommendInfo.getPost();
            return post != null && post.getShowType() == 1;
        } else if (recommendInfo.getType() == 5) {
            Question question = recommendInfo.getQuestion();
            return question != null && question.getShowType() == 1;
        }
        return false;
    }

    public static void loadPostAvatar(Post post, ImageView avatarIV) {
        // post must be non-null, but its user info may be null.
        UserInfo userInfo = post.getUserInfo();
        loadAvatar(userInfo, avatarIV);
    }

    public static void loadAvatar(UserInfo userInfo, ImageView avatarIV) {
        // A null user gives a null URL. Placeholder and error both use moment_avatar_default, so
        // the default avatar shows while loading and on failure.
        String portraitUrl = userInfo != null ? userInfo.getPortraitUrl() : null;
        Glide.with(avatarIV).load(portraitUrl).apply(new ImageOptions().placeholder(DrawableRes2.moment_avatar_default).error(DrawableRes2.moment_avatar_default)).into(avatarIV);
    }

    public static void trackReportState(int actionType) {
        String report;
        // Action types 3 and 1 get specific labels; any other value is logged with the generic
        // report label.
        if (actionType == 3) {
            report = "不想看到本条动态";
        } else if (actionType == 1) {
            report = "该信息与当前圈子无关";
        } else {
            report = "举报";
        }

        // The chosen label is sent under the "state" key of a fixed event id.
        Statistics2.logEventWithId(30040112L, "state", report);
    }

}
