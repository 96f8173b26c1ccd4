/*
 * Connects a lecture detail screen to its view model. bind creates the purchaser and the view,
 * shows a loading dialog, then observes detail updates: each update rebinds the view and forwards
 * offline and online selection to the caller's callback. The view model comes from the
 * activity-scoped ViewModelProvider under its class name, so each obtainViewModel call returns the
 * same instance, and the purchaser, the observers and the reloads share it. onActivityResult
 * handles the purchaser's request code by reloading and reporting payment success. bind must run
 * before release or onActivityResult, because those use detailView and purchaser.
 */
package unnamed;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.ke.detail.LectureDetailView;
import com.vallenix.android.ke.detail.LectureSPUDetail;
import com.vallenix.android.ke.detail.banner.Banner;
import com.vallenix.android.videoplayer.FbVideoPlayerView;

public class LectureDetailController {

    private final String kePrefix;
    private final String source;
    /**
     * Not final because it is reset to 0 after its first use, so later detail updates leave the
     * user's chosen tab alone.
     */
    private int initialTab;
    private final ViewModelProvider.Factory viewModelFactory;

    private FbActivity activity;
    private LectureDetailView detailView;
    private LecturePurchaser purchaser;

    public interface DetailCallback {
        void onOfflineSelected(LectureSPUDetail spu, LecturePurchaser purchaser, boolean selected);

        void onOnlineSelected(LectureSPUDetail spu, LecturePurchaser purchaser, boolean selected);
    }

    public LectureDetailController(FbActivity activity,
                                   String kePrefix,
                                   String source,
                                   int initialTab,
                                   ViewModelProvider.Factory viewModelFactory) {
        this.activity = activity;
        this.kePrefix = kePrefix;
        this.source = source;
        this.initialTab = initialTab;
        this.viewModelFactory = viewModelFactory;
    }

    public void bind(DetailCallback callback) {
        purchaser = new LecturePurchaser(kePrefix, source, obtainViewModel());
        detailView = new LectureDetailView(activity,
                activity.findViewById(R.id.container),
                kePrefix);

        LectureDetailViewModel viewModel = obtainViewModel();
        activity.getDialogManager().showProgress(activity,
                activity.getString(R.string.loading));
        // Fires on every posted detail, including reloads after a spec choice or a payment, so the
        // progress dialog is dismissed and the view rebound each time. A null value means the load
        // produced no data.
        viewModel.getDetail().observe(activity, spuDetail -> {
            activity.getDialogManager().dismissProgress();
            if (spuDetail == null) {
                ToastUtils.show(activity.getString(R.string.network_error));
                return;
            }

            detailView.bind(spuDetail,
                    offline -> {
                        callback.onOfflineSelected(spuDetail, purchaser, offline);
                        return null;
                    },
                    online -> {
                        callback.onOnlineSelected(spuDetail, purchaser, online);
                        return null;
                    });

            // Example: with initialTab 2, the first detail moves the pager to page 2 and then
            // clears the field. Updates after that skip this block.
            if (initialTab != 0) {
                ViewPager pager = activity.findViewById(R.id.view_pager);
                pager.setCurrentItem(initialTab);
                initialTab = 0;
            }
        });
        // Registered after the main observer. It removes itself on its first value, so the banner
        // event is checked once per bind.
        observeDetail(viewModel);
        // With no detail held yet, this starts the first fetch. Later calls go through the same
        // loader, which decides whether to refetch or re-query by spec.
        viewModel.loadDetail();
    }

    public void release() {
        FbVideoPlayerView.PlayerManager.getInstance().clear();
        detailView.release();
    }

    public boolean onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 111 is the requestCode that LecturePurchaser passes when it opens pay screens, so only
        // results from those screens are consumed here.
        if (requestCode == 111) {
            LectureDetailViewModel viewModel = obtainViewModel();
            viewModel.loadDetail();
            // loadDetail only hands the live subject to the loader, and its result arrives by
            // postValue. This read therefore gets the detail held at this moment, whose chosen
            // lecture is reported as paid.
            LectureSPUDetail detail = viewModel.getDetail().getValue();
            if (resultCode == Activity.RESULT_OK && detail != null) {
                purchaser.onPaySuccess(activity, detail.getChosenLecture());
            }
            return true;
        }
        return false;
    }

    /**
     * Observer that detaches on its first call and logs the statistics event if any banner has
     * media type 1. The loop stops at the first such banner, so the event is logged at most once
     * here.
     */
    private void observeDetail(LectureDetailViewModel viewModel) {
        viewModel.getDetail().observe(activity, new Observer<LectureSPUDetail>() {
            @Override
            public void onChanged(LectureSPUDetail detail) {
                viewModel.getDetail().removeObserver(this);
                if (detail == null || CollectionUtils.isEmpty(detail.getBanners())) {
                    return;
                }
                for (Banner banner : detail.getBanners()) {
                    if (banner.getMediaType() == 1) {
                        Statistics2.logEventWithId(20012021L);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Keyed by the class name on the activity's store, so the factory creates the view model only
     * the first time. Later calls get that same instance back.
     */
    private LectureDetailViewModel obtainViewModel() {
        return new ViewModelProvider(
                activity,
                viewModelFactory).get(LectureDetailViewModel.class.getName(), LectureDetailViewModel.class);
    }

}
