/*
 * Supplies the banner carousel's pages and reacts to page changes. Each banner becomes either a
 * video player page (media type 1) or a center-cropped image page, which is tagged with its
 * position and added to the pager's container. The same object is registered as the pager's
 * page-change listener. On selection it walks the container's attached children, pauses players on
 * pages other than the selected one, then logs a statistics event. That walk needs the container
 * reference, which exists only once instantiateItem has run.
 */
package unnamed;

import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.ke.detail.banner.Banner;
import com.vallenix.android.videoplayer.FbVideoPlayerView;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private final List<Banner> banners;
    /**
     * Last container passed to instantiateItem. It stays null until the pager builds its first
     * page, and until then onPageSelected does nothing.
     */
    private ViewGroup container;

    public BannerPagerAdapter(List<Banner> banners) {
        this.banners = banners;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        this.container = container;
        Banner banner = banners.get(position);
        View view;
        if (banner.getMediaType() == 1) {
            view = createVideoView(container, banner);
        } else {
            view = createImageView(container, banner);
        }
        // The position tag is how onPageSelected matches attached children to page positions.
        view.setTag(R.id.tag, position);
        container.addView(view);
        return view;
    }

    private ImageView createImageView(ViewGroup container, Banner banner) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.with(imageView).load(banner.getImageUrl()).into(imageView);
        return imageView;
    }

    private View createVideoView(ViewGroup container, Banner banner) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.ke_lecture_banner, container, false);
        FbVideoPlayerView videoView = view.findViewById(R.id.player);
        ImageView coverView = videoView.getCoverView();
        ImageLoader.with(view).load(banner.getVideoCoverImageUrl()).into(coverView);
        videoView.setVideo("", banner.getVideoUrl(), new VideoPlayerListener() {
            @Override
            public void onPlay() {
                super.onPlay();
                // Logged each time this banner's video starts playing, after the base listener's
                // handling.
                Statistics2.logEventWithId(20012017L);
            }
        });
        return view;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are the views themselves, as returned by instantiateItem.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        if (container == null) {
            return;
        }
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            View childAt = container.getChildAt(i);
            // A child without an Integer position tag ends the method at once, so the event below
            // is not logged for that selection.
            if(!(childAt.getTag(R.id.tag) instanceof Integer)) {
                return;
            }
            int index = (int) childAt.getTag(R.id.tag);
            if (index != position) {
                // pause() is called on the players of every attached page except the selected
                // one.
                FbVideoPlayerView player = childAt.findViewById(R.id.player);
                if (player != null) {
                    player.pause();
                }
            }
        }
        Statistics2.logEventWithId(20012018L);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
