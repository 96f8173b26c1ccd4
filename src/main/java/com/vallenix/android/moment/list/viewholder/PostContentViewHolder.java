/*
 * Fills the body of a post row: styled text with highlights and tail info, topic tags, an image
 * grid, a video cover and, for forwarded posts, a nested view of the original post. bind drives
 * each part in turn and wires the row tap to menu.onDetail. Whether menu.onImagesView is set also
 * picks one of two source labels used for tail info and report logging. The nested ImageAdapter
 * loads sized image urls and, on a tap, either lets the menu's callback intercept the click or
 * opens the image viewer route with the whole list.
 */
package com.vallenix.android.moment.list.viewholder;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.forward.ForwardViewHolder;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.post.data.PostTag;
import com.vallenix.android.moment.ui.AbstractExpandableTextView;
import com.vallenix.android.moment.ui.PostExpandableTextView;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.ui.FbFlowLayout;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import unnamed.CollectionUtils;
import unnamed.DensityUtils;
import unnamed.ImageLoader;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import unnamed.ImageOptions;
import unnamed.Statistics2;
import unnamed.AppResources2;
import unnamed.PostContentUtils;
import unnamed.PostActionMenu;
import unnamed.ReportTracker;
import unnamed.MomentViews;
import unnamed.ApiRequest;
import unnamed.Router;
import unnamed.IntPairCallback;

public class PostContentViewHolder extends RecyclerView.ViewHolder {

    @BindView
    PostExpandableTextView content;
    @BindView
    FbFlowLayout tags;
    @BindView
    RecyclerView recyclerView;
    @BindView
    View videoGroup;
    @BindView
    ImageView videoCover;
    @BindView
    View forwardPost;
    @BindView
    ViewStub forwardPostContent;

    public PostContentViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(final Post post, final PostActionMenu menu) {
        // Passing whether onImagesView exists as isFeeds selects the tail-info label inside
        // bindText.
        bindText(post, content, menu.onImagesView != null);

        // Tags are rebuilt on every bind because the holder is recycled; without this, tags of an
        // earlier post would remain.
        tags.removeAllViews();
        if (CollectionUtils.isEmpty(post.getPostTags())) {
            tags.setVisibility(View.GONE);
        } else {
            tags.setVisibility(View.VISIBLE);

            for (PostTag tag : post.getPostTags()) {
                View tagView = createTagView(tag, tags);
                tags.addView(tagView);
            }
        }

        bindImages(recyclerView, post, menu.onImagesView);

        // The video group shows only when a cover url is present; a video with an empty cover is
        // hidden just like a post with no video.
        if (post.getVideo() != null && !TextUtils.isEmpty(post.getVideo().getCoverURL())) {
            videoGroup.setVisibility(View.VISIBLE);

            ImageLoader.with(videoCover)
                    .load(post.getVideo().getCoverURL())
                    .into(videoCover);
        } else {
            videoGroup.setVisibility(View.GONE);
        }

        // Set on every bind so the lambda captures the current post, not one from an earlier
        // binding.
        itemView.setOnClickListener(v -> onContentClick(menu, post, v));

        // Logs a report-open event with the tail url and one of two source labels, chosen the same
        // way as in bindText.
        if (post.getTailInfo() != null) {
            ReportTracker.logReportOpen(
                    post.getTailInfo().getUrl(),
                    menu.onImagesView != null
                            ? "\u5708\u5b50feed\u6d41"
                            : "\u4e2a\u4eba\u7a7a\u95f4\u9875");
        }

        bindForwardPost(post, menu);
    }

    private static void onContentClick(PostActionMenu menu, Post post, View v) {
        menu.onDetail.apply(post);
    }

    private void bindForwardPost(Post post, PostActionMenu menu) {
        // Post type 2 is treated as a forward; only that type shows the nested original post.
        if (post.getPostType() != 2) {
            forwardPost.setVisibility(View.GONE);
            return;
        }
        forwardPost.setVisibility(View.VISIBLE);
        // A ViewStub loses its parent once inflated, so this inflates it only on the first forward
        // bind and later binds reuse the inflated content.
        if (forwardPostContent.getParent() != null) {
            forwardPostContent.inflate();
        }

        // A new ForwardViewHolder is built on each bind over the same forwardPost view and binds
        // the origin post with the same menu.
        ForwardViewHolder forwardViewHolder = new ForwardViewHolder(forwardPost);
        forwardViewHolder.bindPost(post.getOriginPost(), menu);
    }

    /**
     * Builds the text in order: a top tag from the show type, then the post content with
     * highlights, then optional tail info. The max line count is 7 unless tail-info text exists,
     * in which case lines are unlimited.
     */
    private void bindText(
            Post post,
            PostExpandableTextView content,
            boolean isFeeds) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        MomentViews.appendTopTag(post.getShowType(), ssb);

        Spannable wholeText = PostContentUtils.toContentItems(post).toSpannable();
        if (!TextUtils.isEmpty(wholeText)) {
            // ssb.length() after the top tag is where the content starts, so highlight ranges
            // given relative to the content are shifted past the tag.
            appendHighlights(post, content, ssb, ssb.length(), wholeText);
        }
        // LinkMovementMethod lets clickable spans in the text respond to taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        if (post.getTailInfo() != null && CollectionUtils.isNotEmpty(post.getTailInfo().getText())) {
            content.setMaxLines(Integer.MAX_VALUE);
            MomentViews.appendTailInfo(post, ssb, isFeeds
                            ? "\u5708\u5b50feed\u6d41"
                            : "\u4e2a\u4eba\u7a7a\u95f4\u9875");
        } else {
            content.setMaxLines(7);
        }

        content.setText(ssb);
        // Expansion is turned off; both listener callbacks forward to the row's click, so tapping
        // the text opens the same detail as tapping the row.
        content.setExpandable(false);
        content.setOnExpandedListener(new AbstractExpandableTextView.OnExpandedListener() {
            @Override
            public void onExpanded(boolean expanded, boolean longClick) {
                itemView.performClick();
            }

            @Override
            public void onContentClick() {
                itemView.performClick();
            }
        });

    }

    /**
     * Appends the content and colors each highlight range shifted by plusIndex. Example: plusIndex
     * 2 and highlight {3, 4} span 5 to 9, applied only if 5 < length and 9 <= length; a range past
     * the end is skipped rather than clipped.
     */
    private void appendHighlights(
            Post post, PostExpandableTextView content, SpannableStringBuilder ssb,
            int plusIndex, CharSequence wholeText) {
        ssb.append(wholeText);
        if (CollectionUtils.isNotEmpty(post.getHighlights())) {
            int color = content.getResources().getColor(AppResources2.ColorRes.yellow_default);

            // Each highlight is {start, length}, relative to the appended text
            for (int[] highlight : post.getHighlights()) {
                // Entries with fewer than two numbers carry no length and are skipped.
                if (CollectionUtils.isEmptyArray(highlight) || highlight.length < 2) {
                    continue;
                }
                if (highlight[0] + plusIndex < ssb.length() && highlight[0] + plusIndex + highlight[1] <= ssb.length()) {
                    ssb.setSpan(new ForegroundColorSpan(color), highlight[0] + plusIndex, highlight[0] + plusIndex + highlight[1], Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * Inflates a small tag view from the row's context without attaching it, since the caller adds
     * it to the flow layout; every tag is marked selected.
     */
    private View createTagView(PostTag postTag, ViewGroup parent) {
        View tagView = LayoutInflater.from(itemView.getContext()).inflate(AppResources2.LayoutRes2.moment_small_tag, parent, false);
        TextView text = tagView.findViewById(AppResources2.IdRes2.text);
        text.setText(postTag.getName());
        tagView.setSelected(true);
        return tagView;
    }

    /**
     * Chooses a grid for the post's images: 1 image gives one column at 166dp, 4 images give a 2x2
     * grid, and any other count gives three columns; multi-image cells are 80dp.
     */
    public static void bindImages(RecyclerView imagesContainer,
            Post post,
            IntPairCallback<Post, Integer, Boolean> onImageClick) {
        if (CollectionUtils.isEmpty(post.getImgUrls())) {
            // An empty adapter still replaces the old one, so a recycled holder shows none of the
            // previous post's images.
            imagesContainer.setAdapter(new ImageAdapter(post, 0, onImageClick));
            imagesContainer.setVisibility(View.GONE);
            return;
        }
        imagesContainer.setVisibility(View.VISIBLE);
        imagesContainer.setVisibility(View.VISIBLE);
        int spanCount = 3;
        if (post.getImgUrls().size() == 1) {
            spanCount = 1;
        } else if (post.getImgUrls().size() == 4) {
            spanCount = 2;
        }
        imagesContainer.setLayoutManager(new GridLayoutManager(
                imagesContainer.getContext(), spanCount,
                RecyclerView.VERTICAL,
                false));
        imagesContainer.setAdapter(new ImageAdapter(post,
                DensityUtils.dpToPx(
                        post.getImgUrls().size() == 1 ? 166.0F : 80.0F
                ), onImageClick));
    }

    /**
     * Adapter over one post's image urls with a single square cell size; a tap goes first to the
     * optional click interceptor and otherwise opens the image viewer.
     */
    static class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Post post;
        private final List<String> imageUrls;
        /**
         * Pixel size applied to both width and height of every cell; it is 0 when the post has no
         * images.
         */
        private final int imageSize;
        private final IntPairCallback<Post, Integer, Boolean> clickInterceptor;

        private ImageAdapter(Post post, int size,
                IntPairCallback<Post, Integer, Boolean> clickInterceptor) {
            this.post = post;
            imageUrls = post.getImgUrls();
            imageSize = size;
            this.clickInterceptor = clickInterceptor;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(AppResources2.LayoutRes2.moment_image_item, parent, false)) {};
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            ImageView imageView = holder.itemView.findViewById(AppResources2.IdRes2.image);
            // Requests a 360x360 variant, center-cropped with 5dp rounded corners, and shows the
            // placeholder while loading and on error.
            ImageLoader.with(imageView)
                    .load(buildSizedUrl(imageUrls.get(position), 360, 360))
                    .apply(new ImageOptions()
                            .placeholder(AppResources2.DrawableRes2.moment_place_holder)
                            .error(AppResources2.DrawableRes2.moment_place_holder)
                            .transform(new BitmapTransformation[]{new CenterCrop(),
                                    new RoundedCorners(DensityUtils.dpToPx(5.0F))}))
                    .into(imageView);
            // The existing layout params are changed in place on each bind, so every cell is
            // imageSize pixels square.
            imageView.getLayoutParams().height = imageSize;
            imageView.getLayoutParams().width = imageSize;

            // position is captured at bind time and passed to the interceptor and the viewer as
            // the tapped index.
            holder.itemView.setOnClickListener(v -> onImageClick(position, v));
        }

        private void onImageClick(int position, View v) {
            // Builds an Image for every url so the viewer can page through all of them, starting
            // at the tapped position.
            List<Image> images = new LinkedList<>();
            for (String url : imageUrls) {
                Image image = new Image();
                image.setPath(url);
                images.add(image);
            }
            // If the interceptor returns true, the viewer is not opened and no event is logged.
            boolean isClickIntercepted = isClickIntercepted(position);
            if (isClickIntercepted) {
                return;
            }
            openImageViewer(position, v, images);
            Statistics2.logEventWithId(30040111L);
        }

        private void openImageViewer(int position, View v, List<Image> images) {
            // Opens the viewer through the router with the start index, the full image list and a
            // save action.
            ApiRequest request = new ApiRequest.Builder().setUrl("/moment/images/view")
                    .addParam("initIndex", position)
                    .addParam("images", images)
                    .addParam("action", "save")
                    .setType(1902)
                    .build();
            Router.getInstance().open(v.getContext(), request);
        }

        private boolean isClickIntercepted(int position) {
            try {
                // Any exception from the interceptor counts as not intercepted, so the viewer
                // opens instead.
                return clickInterceptor != null && clickInterceptor.apply(post, position);
            } catch (Exception e) {
                return false;
            }
        }

        // Appends the requested size to the url, keeping any existing query
        private String buildSizedUrl(String url, int width, int height) {
            if (TextUtils.isEmpty(url)) {
                return url;
            }
            // Example: 'a.jpg?x=1' gives 'a.jpg?width=360&height=360&x=1' and 'a.jpg' gives
            // 'a.jpg?width=360&height=360'; only the text between the first and a second '?' is
            // carried over. A null or empty url is returned unchanged.
            String[] segment = url.split("\\?");
            if (segment.length < 2) {
                return String.format(Locale.CHINA, "%s?width=%d&height=%d",
                        segment[0],
                        width,
                        height);
            }
            return String.format(Locale.CHINA, "%s?width=%d&height=%d&%s",
                    segment[0],
                    width,
                    height,
                    segment[1]);
        }

        @Override
        public int getItemCount() {
            // A null or empty url list gives zero items.
            return CollectionUtils.isEmpty(imageUrls) ? 0 : imageUrls.size();
        }
    }
}
