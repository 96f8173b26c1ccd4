/*
 * Builds one row of the article feed from an Article by picking a layout from its card type and
 * filling in the title, footer, images or audio summary. fillItem is the only entry point: it
 * clears the row, wraps the card in an edit frame that can show a selection checkbox, and hands
 * off to one create*Item method per card type. Those methods share bindTitle, bindFooter and
 * loadImage, and most pass the article's first image URLs to the loader. bindTitle reads the
 * highlight colour that init resolves, so init must have run before any row is filled.
 */
package com.vallenix.android.module.feed.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.feed.model.Article;

import java.text.SimpleDateFormat;
import java.util.List;

import unnamed.AppResources2;
import unnamed.AppResources5;
import unnamed.ImageLoader;
import unnamed.ImageOptions;

public class ArticleItemView extends FbLinearLayout {
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Foreground colour for highlighted ranges in titles, read from resources once in init and not
     * per row.
     */
    private int highlightColor;

    public ArticleItemView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater layoutInflater, AttributeSet attributeSet) {
        super.init(context, layoutInflater, attributeSet);
        // Resolved here rather than in bindTitle so each title binding reuses the same colour
        // value.
        highlightColor = getResources().getColor(AppResources2.color.yellow_default);
    }

    /**
     * Rebuilds the whole row for the given article; editMode only controls whether the selection
     * checkbox is shown and set from article.selected.
     */
    public void fillItem(Article article, boolean editMode) {
        // The row is rebuilt from scratch on every call, so the previous article's views must go
        // before the new ones are added.
        removeAllViews();
        // card type marking the "last read" position in the list
        if (article.getCardType() == 999999) {
            // Inflated with this as root, so the marker attaches directly to the row; the early
            // return skips the edit frame entirely for this card type.
            inflate(getContext(), AppResources5.layout.feed_list_last_read_view, ArticleItemView.this);
            return;
        }
        // Inflated with no parent so it can be filled first and then attached once, with
        // match-parent size, at the end of fillItem.
        ViewGroup editView = (ViewGroup) inflate(getContext(), AppResources5.layout.feed_edit_item, null);
        ImageView selectIconView = editView.findViewById(AppResources5.id.edit_item_select_icon);

        // Outside edit mode the icon is left exactly as the layout inflates it, with no state or
        // visibility change.
        if (editMode) {
            selectIconView.setImageResource(article.selected ? AppResources5.drawable.checkbox_checked : AppResources5.drawable.checkbox_normal);
            selectIconView.setVisibility(VISIBLE);
        }

        ViewGroup containerView = editView.findViewById(AppResources5.id.edit_item_container);
        View view;
        // Card types 1, 2, 3, 5, 6, 7 and 8 have their own layouts; every other value, including
        // 4, falls back to the title-and-footer text layout.
        switch (article.getCardType()) {
            case 1:
                view = createBigImgItem(article);
                break;
            case 2:
                view = createTwoImgItem(article);
                break;
            case 3:
                view = createLittleImgItem(article);
                break;
            case 5:
                view = createOnlyImgItem(article);
                break;
            case 6:
                view = createThreeImgItem(article);
                break;
            case 7:
                view = createVideoItem(article);
                break;
            case 8:
                view = createAudioItem(article);
                break;
            default:
                view = createTextItem(article);
        }
        containerView.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(editView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private View createTextItem(Article article) {
        View view = inflate(getContext(), AppResources5.layout.feed_view_article_item_text, null);
        bindTitle(article, (TextView) view.findViewById(AppResources5.id.article_item_title));
        bindFooter(article, (ViewGroup) view.findViewById(AppResources5.id.article_bottom));
        return view;
    }

    private View createLittleImgItem(Article article) {
        View view = inflate(getContext(), AppResources5.layout.feed_view_article_item_little_img, null);
        bindTitle(article, (TextView) view.findViewById(AppResources5.id.article_item_title));
        bindFooter(article, (ViewGroup) view.findViewById(AppResources5.id.article_bottom));
        // Only the first URL is used; a null or empty list leaves the image view as inflated.
        List<String> imgURLs = article.getImgURLs();
        if (imgURLs != null && imgURLs.size() > 0) {
            loadImage((ImageView) view.findViewById(AppResources5.id.article_item_img), imgURLs.get(0));
        }
        return view;
    }

    private View createBigImgItem(Article article) {
        View view = inflate(getContext(), AppResources5.layout.feed_view_article_item_big_img, null);
        bindTitle(article, (TextView) view.findViewById(AppResources5.id.article_item_title));
        bindFooter(article, (ViewGroup) view.findViewById(AppResources5.id.article_bottom));
        List<String> imgURLs = article.getImgURLs();
        if (imgURLs != null && imgURLs.size() > 0) {
            loadImage((ImageView) view.findViewById(AppResources5.id.article_item_img), imgURLs.get(0));
        }
        return view;
    }

    /**
     * Fills up to two slots in order; with one URL only the first slot is loaded and the second
     * stays as inflated.
     */
    private View createTwoImgItem(Article article) {
        View view = inflate(getContext(), AppResources5.layout.feed_view_article_item_two_img, null);
        bindTitle(article, (TextView) view.findViewById(AppResources5.id.article_item_title));
        bindFooter(article, (ViewGroup) view.findViewById(AppResources5.id.article_bottom));
        List<String> imgURLs = article.getImgURLs();
        if (imgURLs != null && imgURLs.size() > 0) {
            if (imgURLs.size() > 0) {
                loadImage((ImageView) view.findViewById(AppResources5.id.article_item_img_1), imgURLs.get(0));
            }
            if (imgURLs.size() > 1) {
                loadImage((ImageView) view.findViewById(AppResources5.id.article_item_img_2), imgURLs.get(1));
            }
        }
        return view;
    }

    /**
     * Same pattern as the two-image card: for example with two URLs, slots 1 and 2 load and slot 3
     * is left untouched.
     */
    private View createThreeImgItem(Article article) {
        View view = inflate(getContext(), AppResources5.layout.feed_view_article_item_three_img, null);
        bindTitle(article, (TextView) view.findViewById(AppResources5.id.article_item_title));
        bindFooter(article, (ViewGroup) view.findViewById(AppResources5.id.article_bottom));
        List<String> imgURLs = article.getImgURLs();
        if (imgURLs != null && imgURLs.size() > 0) {
            if (imgURLs.size() > 0) {
                loadImage((ImageView) view.findViewById(AppResources5.id.article_item_img_1), imgURLs.get(0));
            }
            if (imgURLs.size() > 1) {
                loadImage((ImageView) view.findViewById(AppResources5.id.article_item_img_2), imgURLs.get(1));
            }
            if (imgURLs.size() > 2) {
                loadImage((ImageView) view.findViewById(AppResources5.id.article_item_img_3), imgURLs.get(2));
            }
        }
        return view;
    }

    /**
     * This card has no title or footer, so bindTitle and bindFooter are not called and only the
     * first image is shown.
     */
    private View createOnlyImgItem(Article article) {
        View view = inflate(getContext(), AppResources5.layout.feed_view_article_item_only_img, null);
        List<String> imgURLs = article.getImgURLs();
        if (imgURLs != null && imgURLs.size() > 0) {
            loadImage((ImageView) view.findViewById(AppResources5.id.article_item_img), imgURLs.get(0));
        }
        return view;
    }

    private View createVideoItem(Article article) {
        View view = inflate(getContext(), AppResources5.layout.feed_view_article_item_video, null);
        bindTitle(article, (TextView) view.findViewById(AppResources5.id.article_item_title));
        bindFooter(article, (ViewGroup) view.findViewById(AppResources5.id.article_bottom));
        Article.Video video = article.getVideo();
        // The cover is loaded only when both the video and its cover URL exist; the video length
        // itself appears through bindFooter.
        if (video != null) {
            if (video.getCoverURL() != null) {
                loadImage((ImageView) view.findViewById(AppResources5.id.article_item_img), video.getCoverURL());
            }
        }
        return view;
    }

    private View createAudioItem(Article article) {
        View view = inflate(getContext(), AppResources5.layout.feed_view_article_item_audio, null);
        bindTitle(article, (TextView) view.findViewById(AppResources5.id.article_item_title));
        bindFooter(article, (ViewGroup) view.findViewById(AppResources5.id.article_bottom));
        Article.Audio audio = article.getAudio();
        if (audio != null) {
            if (audio.getCoverURL() != null) {
                // Audio covers use circleCrop instead of the centerCrop that loadImage applies, so
                // they go through the loader directly.
                ImageLoader.with(this)
                        .load(audio.getCoverURL())
                        .apply(new ImageOptions().circleCrop())
                        .into((ImageView) view.findViewById(AppResources5.id.article_item_audio_avatar));
            }
            ((TextView) view.findViewById(AppResources5.id.article_item_audio_title)).setText(audio.getName());
            // Duration is divided by 1000 here, treating it as milliseconds; for example 185000
            // gives 185 s, shown as 3′05″ after the singer name.
            int duration = audio.getDuration() / 1000;
            ((TextView) view.findViewById(AppResources5.id.article_item_audio_time)).setText(String.format("%s  %d′%02d″", audio.getSinger(), duration / 60, duration % 60));
            ((ImageView) view.findViewById(AppResources5.id.article_item_audio_play_img)).setImageResource(
                    article.isPlaying ? AppResources5.drawable.feed_item_audio_pause : AppResources5.drawable.feed_item_audio_play);
            // The audio block is shown only when the article carries audio data and hidden
            // otherwise, so the card keeps just its title and footer.
            view.findViewById(AppResources5.id.article_item_audio).setVisibility(VISIBLE);
        } else {
            view.findViewById(AppResources5.id.article_item_audio).setVisibility(GONE);
        }
        return view;
    }

    /**
     * Colours each highlight range and then sets the title colour by read state.
     */
    private void bindTitle(Article article, TextView titleView) {
        SpannableString ss = new SpannableString(article.getTitle());
        if (article.getHighlights() != null) {
            for (int[] highlight : article.getHighlights()) {
                // Each entry is read as {start, length}, so 3 and 4 colour characters 3 to 6;
                // start plus length must stay within the title or setSpan throws.
                ss.setSpan(new ForegroundColorSpan(highlightColor), highlight[0], highlight[0] + highlight[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        titleView.setText(ss);
        // Read articles get the light grey text colour and unread ones the darker colour, whatever
        // highlights were applied.
        titleView.setTextColor(article.readed ? getResources().getColor(AppResources5.color.text_gray_light) : getResources().getColor(AppResources5.color.text_black_light));
    }

    /**
     * Expects the footer layout to contain the source, viewer, pin and video-time views, since
     * each lookup result is used without a null check.
     */
    private void bindFooter(Article article, ViewGroup footerView) {
        TextView sourceView = footerView.findViewById(AppResources5.id.article_item_source);
        sourceView.setText(article.getSource());
        TextView visitView = footerView.findViewById(AppResources5.id.article_item_viewer);
        // Appending an empty string turns the visitor count into text, so setText takes a string
        // and not a resource id.
        visitView.setText(article.getVisitors() + "");
        footerView.findViewById(AppResources5.id.article_item_pin).setVisibility(article.pin ? VISIBLE : GONE);
        TextView videoTime = footerView.findViewById(AppResources5.id.article_item_video_time);
        // The time label appears only for a video with a positive duration; zero or no video hides
        // it.
        if (article.getVideo() != null && article.getVideo().getDuration() > 0) {
            videoTime.setText(formatDuration(article.getVideo().getDuration()));
            videoTime.setVisibility(VISIBLE);
        } else {
            videoTime.setVisibility(GONE);
        }
    }

    /**
     * Treats the value as seconds and drops the hour part when it is zero: 3725 gives 01:02:05,
     * while 125 gives 02:05.
     */
    private static String formatDuration(long l) {
        long hour = l / 3600;
        long minute = (l % 3600) / 60;
        long second = l % 60;
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        }
        return String.format("%02d:%02d", minute, second);
    }

    /**
     * Shared loader for every rectangular image slot, always with centerCrop.
     */
    private void loadImage(ImageView img, String url) {
        ImageLoader.with(this)
                .load(url)
                .apply(new ImageOptions().centerCrop())
                .into(img);
    }
}
