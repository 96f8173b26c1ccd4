/*
 * Shows one lecture set as a paged list with a banner header, ten items per page. loadLectures
 * makes two blocking API calls on an AsyncTask: a brief call for the banner image and title, then
 * a list call at offset loadedCount. onPostExecute fills the adapter, inserts the banner header
 * and passes the title to the TitleListener. coursePrefix, lectureSetId and from come from the
 * arguments or saved state, and they feed both calls and the item routing. A Handler started in
 * onActivityCreated refreshes the list every second until onDestroy removes its messages.
 */
package com.vallenix.android.ke.fragment;

import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.vallenix.android.ke.api.LectureSetBriefApi;
import com.vallenix.android.ke.api.LectureSetListApi;
import com.vallenix.android.ke.data.Goods;

import java.util.List;

import unnamed.AppResources4;
import unnamed.CourseRouter;
import unnamed.ImageLoader;
import unnamed.ImageUrls2;
import unnamed.LectureAllAdapter;
import unnamed.StringUtils2;

public class LectureSetListFragment extends LectureListBaseFragment {

    private LectureAllAdapter adapter;
    private LectureSetListFragment.TitleListener titleListener;
    private String from;
    private int screenWidth;
    private int bannerHeight;

    private long lectureSetId;

    private List<Goods> lectureSets;

    private String title;
    private String bannerImage;
    private AsyncTask loadTask;
    private Handler handler;
    private int total;

    private ViewGroup bannerContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lectureType = 2;
        // Arguments take priority over saved state, so savedInstanceState is only read when the
        // fragment has no arguments.
        if (getArguments() != null) {
            restoreState(getArguments());
        } else if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    @Override
    protected String getEmptyText() {
        return "当前无课程";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These three keys must match the ones restoreState reads, or a restored fragment loads
        // with a null prefix and a set id of 0.
        outState.putString("keCourseSetPrefix", coursePrefix);
        outState.putLong("lectureSet.id", lectureSetId);
        outState.putString("from", from);
    }

    public void restoreState(Bundle bundle){
        coursePrefix = bundle.getString("keCourseSetPrefix");
        lectureSetId = bundle.getLong("lectureSet.id");
        from = bundle.getString("from");
    }

    public void setTitleListener(LectureSetListFragment.TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    @Override
    public void initViews() {
        super.initViews();
        adapter = new LectureAllAdapter(LectureSetListFragment.this.getContext(), coursePrefix);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this::onItemClick);
    }

    private void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // Rows below the header count are banner headers and do not route anywhere.
        if (position >= adapter.getHeaderCount()) {
            CourseRouter.routeGoods(this, adapter.getItem(position), coursePrefix, from);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadFilters();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        // Stops the refresh loop posted by loadFilters, which would otherwise keep re-posting
        // message 1 after the fragment is gone.
        handler.removeMessages(1);
    }

    @Override
    protected void loadLectures(final boolean silent) {
        // Only one load runs at a time, and a newer request cancels the pending one so its stale
        // result is not applied.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (!silent) {
            listView.setLoading(true);
        }
        loadTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    Point size = new Point();
                    getActivity().getWindowManager().getDefaultDisplay().getSize(size);
                    screenWidth = size.x;
                    // banner keeps a fixed width-to-height ratio
                    bannerHeight = (int) (screenWidth / 2.8845);

                    LectureSetBriefApi.ApiResult apiResultInfo = new LectureSetBriefApi(coursePrefix, lectureSetId, screenWidth, bannerHeight)
                            .syncCall(null);
                    // If the brief call returns null, bannerImage and title keep their values from
                    // the previous load.
                    if (apiResultInfo != null) {
                        bannerImage = apiResultInfo.getData().getBannerImage();
                        title = apiResultInfo.getData().getTitle();
                    }

                    // Fetches the page of 10 starting at loadedCount. A null result throws inside
                    // the try and is handled like any other failure.
                    LectureSetListApi.ApiResult apiResultList = new LectureSetListApi(coursePrefix, lectureSetId, loadedCount, 10).syncCall(null);
                    lectureSets = apiResultList.getDatas();
                    total = apiResultList.getTotal();
                } catch (Exception e) {
                    e.printStackTrace();
                    lectureSets = null;
                }
                // Fields written here on the background thread are read later in onPostExecute. An
                // empty page counts as a failure, just like an exception.
                return lectureSets != null && lectureSets.size() > 0;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                // On failure the list keeps what it already shows, and it switches to the empty
                // view only when nothing was loaded before.
                if (!success) {
                    finishLoadSimple();
                    if (adapter.getDataCount() == 0) {
                        showEmpty();
                    }
                    return;
                }

                // refresh is false only for the first page (loadedCount 0). In that case old items
                // are dropped and the list scrolls to the top; later pages are appended.
                final boolean refresh = loadedCount != 0;
                if (!refresh) {
                    adapter.clearItems();
                }
                adapter.addItems(lectureSets);
                // Advances by the page size, not by the number of items returned.
                loadedCount += 10;
                adapter.notifyDataSetChanged();
                if (!refresh) {
                    listView.setSelection(0);
                }
                if (adapter.getDataCount() == 0) {
                    showEmpty();
                } else {
                    showContent();

                    if (!StringUtils2.isEmpty(bannerImage)) {
                        bannerContainer = (ViewGroup) LayoutInflater.from(getContext())
                                .inflate(
                                        AppResources4.layout.lecture_set_banner,
                                        null);
                        ImageView image = bannerContainer.findViewById(AppResources4.id.banner_image);
                        // Clearing the headers before adding one keeps a single banner however
                        // many pages have loaded.
                        adapter.clearHeaders();
                        adapter.addHeaderAt(0, bannerContainer);

                        ViewGroup.LayoutParams params = image.getLayoutParams();
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        params.height = bannerHeight;
                        image.setLayoutParams(params);

                        String imageUrl = ImageUrls2.getImageUrl(bannerImage, screenWidth, bannerHeight);
                        ImageLoader.loadImage(image, imageUrl);
                    }

                    if (titleListener != null && title != null) {
                        titleListener.onTitleLoaded(title);
                    }
                }
                // For example, with total 25, pages at offsets 0, 10 and 20 bring loadedCount to
                // 30, so the third load calls finishLoad(true) and the earlier ones call
                // finishLoadSimple.
                if (loadedCount >= total) {
                    finishLoad(true);
                } else {
                    finishLoadSimple();
                }
            }
        };
        loadTask.execute();
    }

    @Override
    protected void stopLoading(boolean silent) {
        super.stopLoading(silent);
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    // refreshes the list once a second while it has data
    private void loadFilters() {
        // The message is re-posted even while the adapter is empty, so the loop only stops when
        // onDestroy removes message 1.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (adapter != null && adapter.getDataCount() > 0) {
                        adapter.notifyDataSetChanged();
                    }
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        };
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Receives the set's title on the main thread, after a successful load that returned one.
     */
    public interface TitleListener {
        void onTitleLoaded(String title);
    }
}
