/*
 * Builds one article feed item. setArticle inflates an outer layout, fills its source-info header
 * and count row, then picks a content card from the article's card type and adds it to the content
 * container. Each card creator inflates its own layout and binds title, preface and images through
 * shared helpers, and loadImage gives every image the same crop and corner rounding. The highlight
 * colour read in init is what bindTitle uses for its title spans. bindLikeCount, setFollowState
 * and playLikeAnimation are public, so callers can update the like and follow widgets after
 * binding.
 */
package com.vallenix.android.moment.article.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.article.model.Audio;
import com.vallenix.android.moment.article.model.Column;
import com.vallenix.android.moment.article.model.Video;

import java.util.List;

import unnamed.AppResources2.ColorRes2;
import unnamed.AppResources2.DrawableRes2;
import unnamed.AppResources2.IdRes2;
import unnamed.AppResources2.LayoutRes2;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import unnamed.CommonResources;
import unnamed.DimenUtils;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import unnamed.MomentViews;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import org.apache.commons.lang3.StringUtils;

public class ArticleItemView extends FbLinearLayout {
    /**
     * Read once in init from the common yellow resource, so bindTitle relies on init having run
     * before any article is bound.
     */
    private int highlightColor;

    public ArticleItemView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater layoutInflater, AttributeSet params) {
        super.init(context, layoutInflater, params);
        highlightColor = getResources().getColor(CommonResources.Colors.yellow_default);
    }
    
    /**
     * Rebuilds the whole item on each call. removeAllViews drops the previous item, so rebinding
     * the same instance never stacks views.
     */
    public void setArticle(Article article) {
        removeAllViews();
        // Inflated with no parent, so the sizes are passed explicitly in the addView calls below.
        ViewGroup v = (ViewGroup) inflate(getContext(), LayoutRes2.moment_article_item_view, null);
        bindSourceInfo(article, v.findViewById(IdRes2.user_info_container));
        bindCounts(article, v.findViewById(IdRes2.actions_container));

        ViewGroup contentContainer = v.findViewById(IdRes2.content_container);
        View itemView;
        // Any card type not listed here, such as 0 or 4, falls through to the text-only card.
        switch (article.getCardType()) {
            case 1: itemView = createBigImgCard(article); break;
            case 2: itemView = createTwoImgCard(article); break;
            case 3: itemView = createLittleImgCard(article); break;
            case 5: itemView = createOnlyImgCard(article); break;
            case 6: itemView = createThreeImgCard(article); break;
            case 7: itemView = createVideoCard(article); break;
            case 8: itemView = createAudioCard(article); break;
            default: itemView = createOnlyTextCard(article); break;
        }
        contentContainer.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Uses only the first image URL; a null or empty list leaves the image view as inflated.
     */
    private View createLittleImgCard(Article article) {
        View v = inflate(getContext(), LayoutRes2.moment_article_item_content_little_img, null);
        bindTitle(article, v.findViewById(IdRes2.article_item_title));
        bindPreface(article, v.findViewById(IdRes2.article_item_preface));
        List<String> imgURLs = article.getImgURLs();
        if (imgURLs != null && imgURLs.size() > 0) {
            loadImage(v.findViewById(IdRes2.article_item_img), imgURLs.get(0));
        }
        return v;
    }

    private View createBigImgCard(Article article) {
        View v = inflate(getContext(), LayoutRes2.moment_article_item_content_big_img, null);
        bindTitle(article, v.findViewById(IdRes2.article_item_title));
        bindPreface(article, v.findViewById(IdRes2.article_item_preface));
        List<String> imgURLs = article.getImgURLs();
        if (imgURLs != null && imgURLs.size() > 0) {
            loadImage(v.findViewById(IdRes2.article_item_img), imgURLs.get(0));
        }
        return v;
    }

    /**
     * Fills up to two image slots in order. With a single URL only the first slot loads, and URLs
     * beyond the second are ignored.
     */
    private View createTwoImgCard(Article article) {
        View v = inflate(getContext(), LayoutRes2.moment_article_item_content_two_img, null);
        bindTitle(article, v.findViewById(IdRes2.article_item_title));
        bindPreface(article, v.findViewById(IdRes2.article_item_preface));
        List<String> imgURLs = article.getImgURLs();
        if (imgURLs != null) {
            if (imgURLs.size() > 0) {
                loadImage(v.findViewById(IdRes2.article_item_img_1), imgURLs.get(0));
            }
            if (imgURLs.size() > 1) {
                loadImage(v.findViewById(IdRes2.article_item_img_2), imgURLs.get(1));
            }
        }
        return v;
    }

    /**
     * Same pattern with three slots; for example, a list of two URLs loads slots one and two and
     * leaves the third untouched.
     */
    private View createThreeImgCard(Article article) {
        View v = inflate(getContext(), LayoutRes2.moment_article_item_content_three_img, null);
        bindTitle(article, v.findViewById(IdRes2.article_item_title));
        bindPreface(article, v.findViewById(IdRes2.article_item_preface));
        List<String> imgURLs = article.getImgURLs();
        if (imgURLs != null) {
            if (imgURLs.size() > 0) {
                loadImage(v.findViewById(IdRes2.article_item_img_1), imgURLs.get(0));
            }
            if (imgURLs.size() > 1) {
                loadImage(v.findViewById(IdRes2.article_item_img_2), imgURLs.get(1));
            }
            if (imgURLs.size() > 2) {
                loadImage(v.findViewById(IdRes2.article_item_img_3), imgURLs.get(2));
            }
        }
        return v;
    }

    /**
     * The audio card binds a title but no preface, and the whole player row is hidden when the
     * article has no audio.
     */
    private View createAudioCard(Article article) {
        View v = inflate(getContext(), LayoutRes2.moment_article_item_content_audio, null);
        bindTitle(article, v.findViewById(IdRes2.article_item_title));

        Audio audio = article.getAudio();
        if (audio != null) {
            if (audio.getCoverURL() != null) {
                ImageLoader.with(this)
                        .load(audio.getCoverURL())
                        .apply(new ImageOptions().circleCrop())
                        .into((ImageView) v.findViewById(IdRes2.article_item_audio_avatar));
            }
            ((TextView)v.findViewById(IdRes2.article_item_audio_title)).setText(audio.getName());
            // The duration is divided by 1000 before formatting; for example, 185000 becomes 185
            // and shows as 3′05″ after the singer name.
            int duration = audio.getDuration() / 1000;
            ((TextView)v.findViewById(IdRes2.article_item_audio_time))
                    .setText(String.format("%s  %d′%02d″", audio.getSinger(), duration/60, duration%60));

            ((ImageView)v.findViewById(IdRes2.article_item_audio_play_img))
                    .setImageResource(article.isPlaying ? DrawableRes2.moment_item_audio_pause : DrawableRes2.moment_item_audio_play);
            v.findViewById(IdRes2.article_audio_container).setVisibility(VISIBLE);
        } else {
            v.findViewById(IdRes2.article_audio_container).setVisibility(GONE);
        }

        return v;
    }

    /**
     * The video card loads only the cover image and binds no preface.
     */
    private View createVideoCard(Article article) {
        View v = inflate(getContext(), LayoutRes2.moment_article_item_content_video, null);
        bindTitle(article, v.findViewById(IdRes2.article_item_title));
        Video video = article.getVideo();
        if (video != null && video.getCoverURL() != null) {
            loadImage(v.findViewById(IdRes2.article_item_img), video.getCoverURL());
        }
        return v;
    }

    /**
     * The image-only card binds the preface but no title.
     */
    private View createOnlyImgCard(Article article) {
        View v = inflate(getContext(), LayoutRes2.moment_article_item_content_only_img, null);
        bindPreface(article, v.findViewById(IdRes2.article_item_preface));

        List<String> imgURLs = article.getImgURLs();
        if (imgURLs != null && imgURLs.size() > 0) {
            loadImage(v.findViewById(IdRes2.article_item_img), imgURLs.get(0));
        }
        return v;
    }

    private View createOnlyTextCard(Article article) {
        View v = inflate(getContext(), LayoutRes2.moment_article_item_content_only_text, null);
        bindTitle(article, v.findViewById(IdRes2.article_item_title));
        bindPreface(article, v.findViewById(IdRes2.article_item_preface));
        return v;
    }

    /**
     * The top tag for the show type is appended before the title, so highlight offsets count from
     * the start of the whole builder, including whatever appendTopTag added.
     */
    private void bindTitle(Article article, TextView tv) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        MomentViews.appendTopTag(article.getShowType(), sb);

        sb.append(article.getTitle());
        if (article.getHighlights() != null) {
            // each highlight is {start, length}
            for (int[] highlight : article.getHighlights()) {
                // Each range must lie within the builder's length; for example, {2, 3} colours
                // characters 2 to 4, because the end index 5 is exclusive.
                sb.setSpan(new ForegroundColorSpan(highlightColor), highlight[0], highlight[0]+highlight[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        tv.setText(sb);
        // Read articles get the lighter grey colour and unread ones the darker text colour.
        tv.setTextColor(article.readed ? getResources().getColor(ColorRes2.text_gray_light) : getResources().getColor(ColorRes2.text_black_light));
    }

    /**
     * Does nothing when either argument is null; a null or empty preface hides the view instead of
     * leaving a blank line.
     */
    private void bindPreface(Article article, TextView tv) {
        if (article == null || tv == null) {
            return;
        }
        tv.setVisibility(StringUtils.isEmpty((CharSequence) article.getPreface())? GONE : VISIBLE);
        tv.setText(article.getPreface());
    }

    /**
     * The avatar and follow button are updated only when the source has a non-empty icon, while
     * the nickname is always set from the article's source string.
     */
    private void bindSourceInfo(Article article, ViewGroup v) {
        ImageView avatarView = v.findViewById(IdRes2.avatar);
        TextView nickNameView = v.findViewById(IdRes2.nick_name);
        FollowButton followButtonView = v.findViewById(IdRes2.follow_button);

        Column source = article.getSourceInfo();
        if (source != null) {
            if (!StringUtils.isEmpty((CharSequence) source.getIcon())) {
                ImageLoader.with(avatarView)
                        .load(source.getIcon())
                        .apply(new ImageOptions().placeholder(DrawableRes2.moment_avatar_default).error(DrawableRes2.moment_avatar_default))
                        .into(avatarView);
                setFollowState(source.isInterest(), followButtonView);
            }
        }
        nickNameView.setText(article.getSource());
    }

    /**
     * Maps one flag onto the button's two states.
     */
    public void setFollowState(boolean follow, FollowButton followButtonView) {
        if (follow) {
            followButtonView.setFollowed();
        } else {
            followButtonView.setUnfollowed();
        }
    }

    /**
     * Visitor and comment counts are shown as plain decimal numbers.
     */
    private void bindCounts(Article article, ViewGroup v) {
        ((TextView)v.findViewById(IdRes2.read_count_view)).setText(String.valueOf(article.getVisitors()));
        ((TextView)v.findViewById(IdRes2.comment_count_view)).setText(String.valueOf(article.getCommentNum()));
        bindLikeCount(article.isLike(), article.getLikeNum(), v.findViewById(IdRes2.like_count_view));
    }

    /**
     * Sets the number and swaps the left compound drawable between the pressed and normal like
     * icons.
     */
    public void bindLikeCount(boolean isLike, int likeNum, TextView likeCountView) {
        likeCountView.setText(String.valueOf(likeNum));
        setDrawableRes(likeCountView, isLike ? DrawableRes2.moment_like_pressed : DrawableRes2.moment_like_normal);
    }

    private void setDrawableRes(TextView view, @DrawableRes int res) {
        // The drawable comes from the application's resources and is placed on the left at its
        // intrinsic size.
        view.setCompoundDrawablesWithIntrinsicBounds(Utils.getApp().getResources().getDrawable(res), null, null, null);
    }

    /**
     * Shared by every image card, so all item images get the same treatment.
     */
    private void loadImage(ImageView imageView, String imgURL) {
        // Center crop is applied first, then 5dp rounded corners, in the order listed.
        ImageLoader.with(this).load(imgURL).apply(new ImageOptions()
                .transforms(new BitmapTransformation[]{
                        new CenterCrop(),
                        new RoundedCorners(DimenUtils.dpToPx(5.0F))
                })).into(imageView);
    }

    /**
     * Marks the like view selected and plays the frame animation in animView. After one second,
     * two posted callbacks hide animView and deselect the like view.
     */
    public void playLikeAnimation(final TextView likeView, final ImageView animView) {
        likeView.setSelected(true);
        animView.setVisibility(VISIBLE);
        final AnimationDrawable animation =
                (AnimationDrawable) animView.getResources().getDrawable(DrawableRes2.moment_like_anim);
        animView.setImageDrawable(animation);
        animation.start();
        animView.postDelayed(() -> hideView(animView), 1000L);
        animView.postDelayed(() -> resetLikeAnimation(likeView, animView), 1000L);
    }

    private static void hideView(final ImageView view) {
        view.setVisibility(GONE);
    }

    /**
     * Runs after the same one-second delay as hideView and also hides the animation view, then
     * clears the like view's selected state.
     */
    private static void resetLikeAnimation(TextView likeView, final ImageView animationView) {
        likeView.setSelected(false);
        animationView.setVisibility(GONE);
    }
}
