/*
 * Shows a paged list of lecture goods for the active course set, with an optional banner header
 * built from course navigation data. loadLectures cancels any in-flight requests and runs
 * fetchLectures through ApiClient.requestAsync. On a refresh or a first page, fetchLectures first
 * fetches the navigation data into courseNav, then fetches up to 10 goods starting from
 * loadedCount. Results are handled on the main thread, where a generation counter drops answers
 * from superseded calls, the adapter is cleared or appended to, and loadedCount is set to the
 * adapter's data count. A course-set change broadcast restarts paging from zero, and a handler
 * redraws the list once a second until the fragment is destroyed.
 */
package com.vallenix.android.ke.fragment;

import unnamed.CourseRouter;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vallenix.android.business.common.model.KeCourseSet;
import com.vallenix.android.ke.data.CourseBanner;
import com.vallenix.android.ke.data.CourseNav;
import com.vallenix.android.ke.data.Goods;

import java.util.List;

import unnamed.AppResources4;
import unnamed.ApiClient;
import unnamed.ApiObserver;
import unnamed.ArrayUtils;
import unnamed.BroadcastRegistry;
import unnamed.CourseSetManager2;
import unnamed.CourseNavRequest;
import unnamed.DensityUtil;
import unnamed.GoodsRequest;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.LectureAllAdapter;
import unnamed.LectureNavigator;
import unnamed.MainThreadScheduler;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StatLogger;
import org.apache.commons.lang3.StringUtils;
import unnamed.ViewAnimatorCompat;

public class LectureAllFragment extends LectureListBaseFragment {

	/**
	 * Kept so that a newer load, or stopLoading, can cancel them; they are assigned inside
	 * fetchLectures and read in loadLectures, and volatile makes the latest assignment visible
	 * across threads.
	 */
	private volatile CourseNavRequest navRequest;
	private volatile GoodsRequest lectureRequest;
	// Identifies the newest loadLectures call; results from older calls are dropped.
	private int loadGeneration;

	private LectureAllAdapter lectureAdapter;
	/**
	 * Navigation data from the last refresh or first-page fetch; it feeds the banner header and is
	 * passed to the hosting activity's CourseNavListener, and it may be null before the first
	 * load.
	 */
	private CourseNav courseNav;

	private Handler refreshHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		lectureType = 1;

		// restoreState reads the same two keys that onSaveInstanceState writes; when both bundles
		// exist, the arguments win.
		if (getArguments() != null) {
			restoreState(getArguments());
		} else if (savedInstanceState != null) {
			restoreState(savedInstanceState);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString("keCourseSetPrefix", coursePrefix);
		outState.putInt("keCourseSetId", extraFlag);
	}

	private void restoreState(Bundle savedInstanceState) {
		coursePrefix = savedInstanceState.getString("keCourseSetPrefix");
		extraFlag = savedInstanceState.getInt("keCourseSetId");
	}

	@Override
	public void initViews() {
		super.initViews();

		loadFilters();

		// The adapter needs coursePrefix, so it is built only after onCreate has restored that
		// value.
		lectureAdapter = new LectureAllAdapter(getContext(), coursePrefix);
		listView.setAdapter(lectureAdapter);
		listView.setOnItemClickListener((AdapterView<?> adapterView, View view,
				int position, long id) -> onItemClicked(adapterView, view, position, id));
	}

	private void onItemClicked(AdapterView<?> adapterView, View view,
			int position, long id) {
		// Positions below getHeaderCount belong to header views such as the banner, so only taps
		// on data rows open a goods page.
		if (position >= lectureAdapter.getHeaderCount()) {
			StatLogger.getInstance().recordPage("fb_lecture_all_item");
			CourseRouter.routeGoods(this, lectureAdapter.getItem(position),
					coursePrefix, "bottom_nav_lectures");
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Each time the page becomes visible it re-publishes the current nav data, which may still
		// be null, so the activity matches this page.
		if (isVisibleToUser) {
			if (getActivity() instanceof CourseNavListener) {
				((CourseNavListener) getActivity()).onCourseNavChanged(
						courseNav, extraFlag);
			}
		}
	}

	private void loadFilters() {
		KeCourseSet courseSet = CourseSetManager2.getInstance()
				.getActiveCourseSet();
		String ename = courseSet == null ? "" : courseSet.getName();
		StringUtils.isEmpty(ename);
	}

	@Override
	public BroadcastRegistry onCreateBroadcastConfig() {
		// Subscribes to course-set changes so that onBroadcast can reload the list.
		return super.onCreateBroadcastConfig().addListener(
				"ke.courseset.change", this);
	}

	@Override
	public void onBroadcast(Intent intent) {
		boolean handled = false;
		String action = intent.getAction();

		// Setting loadedCount to 0 makes the next load a first page: fetchLectures refetches the
		// nav data, and onData clears the adapter before adding rows.
		if ("ke.courseset.change".equals(action)) {
			handled = true;
			loadFilters();
			loadedCount = 0;
			loadLectures(false);
		}

		// Actions not handled here still reach the base class.
		if (!handled) {
			super.onBroadcast(intent);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The redraw loop starts here and is stopped only in onDestroy.
		startRefreshTimer();
		ViewAnimatorCompat.setFlingEnabled(listView, true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (refreshHandler != null) {
			// Removing message 1 stops the loop, which handleMessage otherwise re-posts every
			// second.
			refreshHandler.removeMessages(1);
		}
	}

	@Override
	protected void loadLectures(boolean refresh) {
		// Both earlier requests are cancelled so that only the newest load keeps talking to the
		// network.
		if (navRequest != null) {
			navRequest.cancel();
		}
		if (lectureRequest != null) {
			lectureRequest.cancel();
		}
		if (!refresh) {
			listView.setLoading(true);
		}
		// Each call takes a new generation number, so results that arrive for an older call are
		// ignored in both onData and onError.
		final int generation = ++loadGeneration;

		ApiClient.requestAsync(() -> fetchLectures(refresh))
				.observeOn(MainThreadScheduler.getInstance())
				.subscribe(new ApiObserver<List<Goods>>() {

					@Override
					public void onData(List<Goods> items) {
						// Results are also dropped once the fragment no longer has an activity.
						if (getActivity() == null || generation != loadGeneration) {
							return;
						}

						if (getActivity() instanceof CourseNavListener) {
							((CourseNavListener) getActivity())
									.onCourseNavChanged(courseNav, extraFlag);
						}

						// hasData is false on a first page. In that case the old rows are cleared
						// and the list scrolls back to the top after the update.
						boolean hasData = loadedCount != 0;

						if (!hasData) {
							lectureAdapter.clearItems();
						}

						lectureAdapter.addItems(items);
						// The banner header is added at most once, and only on a refresh or a
						// first page, and only if createBannerView finds a banner.
						if (lectureAdapter.getHeaderCount() == 0
								&& (refreshing || loadedCount == 0)) {
							View bannerView = createBannerView();
							if (bannerView != null) {
								lectureAdapter.addHeader(bannerView);
							}
						}

						// The next page starts after every row already shown; for example, two
						// full pages leave loadedCount at 20.
						if (lectureAdapter.getDataCount() > 0) {
							loadedCount = lectureAdapter.getDataCount();
						} else {
							loadedCount = 0;
						}

						lectureAdapter.notifyDataSetChanged();

						if (!hasData) {
							listView.setSelection(0);
						}

						if (lectureAdapter.getDataCount() == 0) {
							showEmpty();
						} else {
							showContent();
						}

						// A short page, such as 7 items, goes to finishLoad(true). A full page of
						// 10 goes to finishLoadSimple.
						if (items.size() < 10) {
							finishLoad(true);
						} else {
							finishLoadSimple();
						}
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						// super.onError runs first. The toast is then skipped for stale or
						// detached results.
						if (getActivity() == null || generation != loadGeneration) {
							return;
						}

						DensityUtil
								.showToast(AppResources4.StringIds.load_data_fail);
						finishLoadSimple();
					}
				});
	}

	@Override
	protected void stopLoading(boolean showHeader) {
		super.stopLoading(showHeader);
		if (lectureRequest != null) {
			lectureRequest.cancel();
		}
	}

	/**
	 * The nav request runs before the goods request, so courseNav is already set when onData
	 * builds the banner. Any exception thrown by syncCall is delivered to onError.
	 */
	private List<Goods> fetchLectures(boolean refresh) throws Exception {
		if (refresh || loadedCount == 0) {
			Pair<Integer, Integer> imageSize = getImageSize();
			navRequest = new CourseNavRequest(coursePrefix, imageSize.first,
					imageSize.second);
			courseNav = (CourseNav) navRequest.syncCall(null);
		}
		lectureRequest = new GoodsRequest(coursePrefix, selectedFilter.getId(),
				loadedCount, 10);
		return (List<Goods>) lectureRequest.syncCall(null);
	}

	/**
	 * Only the first banner is used. The method returns null when there is no nav data, the banner
	 * list is empty or the first entry is null.
	 */
	private View createBannerView() {
		if (courseNav == null || ArrayUtils.isEmpty(courseNav.getBanners())) {
			return null;
		}

		CourseBanner banner = courseNav.getBanners().get(0);
		if (banner == null) {
			return null;
		}

		View bannerView = LayoutInflater.from(getActivity()).inflate(
				AppResources4.LayoutRes2.view_lecture_all_banner, null);
		ImageView bannerImageView = (ImageView) bannerView
				.findViewById(AppResources4.IdRes2.banner_image);
		Pair<Integer, Integer> size = getImageSize();
		bannerImageView.setLayoutParams(new FrameLayout.LayoutParams(
				size.first, size.second));
		ImageLoader.with(getActivity()).load(banner.getBannerImage())
				.apply(new ImageOptions()
						.placeholder(AppResources4.DrawableRes2.logo_gray)
						.error(AppResources4.DrawableRes2.logo_gray)).into(bannerImageView);

		bannerImageView
				.setOnClickListener(view -> onBannerClick(banner, view));

		return bannerView;
	}

	private void onBannerClick(CourseBanner banner, View view) {
		// The banner's own jump path is tried first.
		boolean isRouted = Router.getInstance().route(
				getActivity(),
				new RouteRequest.Builder().setUrl(banner.getJumpPath())
						.build());
		if (!isRouted) { // fall back to the course set's member lecture page
			// For example, with coursePrefix "x" and extraFlag 12 the fallback URL is
			// "/x/member/lecture/12".
			Router.getInstance()
					.route(getActivity(),
							new RouteRequest.Builder()
									.setUrl(String.format(
											"/%s/member/lecture/%s",
											coursePrefix, extraFlag)).build());
		}
	}

	// Banner spans the screen width minus 15dp on each side, at a 2.76 aspect ratio
	private Pair<Integer, Integer> getImageSize() {
		Point point = new Point();
		getActivity().getWindowManager().getDefaultDisplay().getSize(point);
		int padding = DensityUtil.dpToPx(15);
		// Example: on a screen 1080px wide at 3x density, the padding is 45px, the width is 990
		// and the height is (int)(990 / 2.76) = 358.
		Integer width = point.x - padding * 2;
		Integer height = (int) (width / 2.76);

		return new Pair<>(width, height);
	}

	// Redraws the list once a second while it holds items
	private void startRefreshTimer() {
		refreshHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					if(lectureAdapter != null && lectureAdapter.getDataCount() > 0){
						lectureAdapter.notifyDataSetChanged();
					}
					// Each tick re-posts itself, so the loop continues even while the adapter is
					// empty; only the redraw is skipped.
					refreshHandler.sendEmptyMessageDelayed(1, 1000);
				}
			}
		};
		refreshHandler.sendEmptyMessageDelayed(1, 1000);
	}

	/**
	 * Implemented by the hosting activity. It is called when the page becomes visible and after
	 * each successful load, with the current courseNav and extraFlag.
	 */
	public interface CourseNavListener {
		void onCourseNavChanged(CourseNav courseNav, int courseSubject);
	}

}
