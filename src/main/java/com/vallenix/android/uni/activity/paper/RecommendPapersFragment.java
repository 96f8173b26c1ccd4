/*
 * Shows a course's paper list, optionally narrowed to one category whose id arrives in the
 * fragment arguments and is read in onCreate. Any id above zero switches paper refresh, list
 * requests and exercise creation to their category-aware forms. Tapping a paper opens its solution
 * page, creates a new exercise or resumes an unsubmitted one. A long-press menu offers a PDF
 * download, which fetches exercise info, starts the download and records it in the local database
 * so later menus can tell it is already downloaded. Download broadcasts become toasts, and a
 * banner fetched off the main thread is added as a list header.
 */
package com.vallenix.android.uni.activity.paper;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vallenix.android.network.api2.data.ListResponse;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.data.paper.ExerciseInfo;
import com.vallenix.android.uni.data.paper.Paper;
import com.vallenix.android.uni.feature.download.DownloadPaperPdf;
import com.vallenix.android.uni.feature.download.DownloadPaperPdfBean;
import com.vallenix.android.uni.feature.member.data.HistoryPaperBanner;
import com.vallenix.android.uni.fragment.dialog.PaperPdfTipDialog;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.CourseSetManager2;
import unnamed.CourseManager;
import unnamed.BroadcastRegistry;
import unnamed.UiHelper;
import unnamed.ApiCallback;
import unnamed.RequestParams;
import unnamed.NetworkCalls;
import unnamed.ApiObserver;
import unnamed.ApiRequest;
import unnamed.Router;
import unnamed.PaperRequest;
import unnamed.PaperListRequest;
import unnamed.ExerciseInfoByIdRequest;
import unnamed.PaperPdfDownloader;
import unnamed.MemberUrls;
import unnamed.CourseVersionSync;
import unnamed.ActivityLauncher2;
import unnamed.DbHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RecommendPapersFragment extends BasePapersFragment {
    /**
     * Stays -1 unless the arguments carry a value; only values above zero count as a category, so
     * both 0 and -1 mean the unfiltered list.
     */
    private int categoryId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The default of -1 keeps the unfiltered behaviour when the key is missing, for
            // example for a fragment built without loadPage.
            categoryId = getArguments().getInt("category_id", -1);
        }
    }

    @Override
    protected void onLoadFinished() {
        ((PapersActivity) getActivity()).showGuide(adapter.getItemHeight());
    }

    @Override
    protected void fetchPaper(int id) {
        // With a category, the single paper is reloaded through a category-aware request;
        // otherwise the base class's fetch is used.
        if (categoryId > 0) {
            new PaperRequest(getCourseId(), id, categoryId) {
                public void onSuccess(Object paper) {
                    onPaperLoaded((Paper) paper);
                }

                protected void onPaperLoaded(Paper paper) {
                    // Resets selectedPaperId to 0 before the refreshed paper is handed to the
                    // adapter to replace its entry.
                    selectedPaperId = 0;
                    adapter.updatePaper(paper);
                }
            }.call(getFbActivity());
        } else {
            super.fetchPaper(id);
        }
    }

    @Override
    protected void openPaper(Paper paper) {
        // Three cases: courses flagged isMianshi go straight to the paper's solution page through
        // the router, titled with the paper name; a paper with no exercise or a submitted one gets
        // a new exercise; otherwise its unsubmitted exercise is reopened. Both launcher paths use
        // request code 14.
        if (CourseManager.getInstance().getCurrentCourse().isMianshi()) {
            // The path is built from the current course prefix and paper id, so prefix "abc" and
            // id 12 give "/abc/paper/12/solution".
            ApiRequest.Builder builder = new ApiRequest.Builder()
                    .setUrl(String.format("/%s/paper/%s/solution", CourseManager.getInstance().getCurrentPrefix(), paper.getId()))
                    .addParam("title", paper.getName());
            Router.getInstance().open(getActivity(), builder.build());
        } else if (paper.getExercise() == null || paper.getExercise().isSubmitted()) {
            // The creation form includes the category id only when a category is set.
            if (categoryId > 0) {
                ActivityLauncher2.createExerciseForResult(getActivity(), getCourseId(), CreateExerciseApi.CreateExerciseForm.genPaperForm(paper.getId(), categoryId), 14);
            } else {
                ActivityLauncher2.createExerciseForResult(getActivity(), getCourseId(), CreateExerciseApi.CreateExerciseForm.genPaperForm(paper.getId()), 14);
            }
        } else {
            ActivityLauncher2.openQuestionForResult(getActivity(), getCourseId(), paper.getExercise().getId(), 14);
        }
    }

    @Override
    protected PaperListRequest createPapersApi(int type, ApiCallback<List<Paper>> callback) {
        PaperListRequest paperList;
        // The categoryId parameter is added to the list request only for a real category; the
        // empty braces just subclass the request type.
        if (categoryId > 0) {
            paperList = new PaperListRequest(getCourseId(), "categoryId", categoryId, type, callback) {
            };
        } else {
            paperList = new PaperListRequest(getCourseId(), type, callback) {
            };
        }
        return paperList;
    }

    @Override
    protected boolean isContextMenuEnabled() {
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // The menu info gives the long-pressed list position, which selects the paper.
        Paper paper = adapter.getItem(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
        // Looks up whether this paper was ever queued for PDF download; a query failure is only
        // printed and treated as no record.
        RuntimeExceptionDao<DownloadPaperPdfBean, Integer> dao = DbHelper.getDao(DownloadPaperPdfBean.class);
        DownloadPaperPdfBean downloadPaperPdfBeanSearch = null;
        try {
            downloadPaperPdfBeanSearch = dao.queryBuilder().where().eq("paper_id", paper.getId()).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Item id 1 offers a download and id 2 marks it downloaded; a stored record whose file is
        // not found on disk falls back to offering the download again.
        if (downloadPaperPdfBeanSearch == null) {
            contextMenu.add(0, 1, 0, getString(R.string.download_paper_pdf));
        } else if (PaperPdfDownloader.getInstance().isDownloaded(CourseSetManager2.getInstance().getCoursePrefix(),
                downloadPaperPdfBeanSearch.getPaperPdf().getId(), paper.getName())) {
            contextMenu.add(0, 2, 0, getString(R.string.download_paper_pdf_downloaded));
        } else {
            contextMenu.add(0, 1, 0, getString(R.string.download_paper_pdf));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        Paper paper = null;
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
        paper = adapter.getItem(info.position);
        // Only item 1 triggers a download; choosing the downloaded entry (id 2) does nothing here
        // beyond the base handling.
        if (menuItem.getItemId() == 1 && paper != null) {
            downloadPaperPdf(paper.getId());
        }
        return super.onContextItemSelected(menuItem);
    }

    /**
     * Exercise info is fetched first because the download is keyed by exercise id and sheet name
     * rather than paper id.
     */
    private void downloadPaperPdf(final int paperId) {
        new ExerciseInfoByIdRequest(getCourseId(), paperId) {
            @Override
            public void onSuccess(Object exerciseInfo) {
                onInfoLoaded((ExerciseInfo) exerciseInfo);
            }

            protected void onInfoLoaded(final ExerciseInfo exerciseInfo) {
                super.onSuccess(exerciseInfo);
                String prefix = CourseManager.getInstance().getPrefixById(getCourseId());
                // Starts the file download, then records it so onCreateContextMenu finds a row for
                // this paper id on the next long-press.
                PaperPdfDownloader.getInstance().downloadPaper(prefix, exerciseInfo.getExerciseId(),
                        exerciseInfo.getSheetName());

                RuntimeExceptionDao<DownloadPaperPdfBean, Integer> dao = DbHelper.getDao(DownloadPaperPdfBean.class);
                DownloadPaperPdfBean downloadPaperPdfBean = new DownloadPaperPdfBean();
                // The record stores the exercise id, sheet name, current global course version,
                // prefix, course id, a fixed 1, the paper id and the request time in milliseconds.
                downloadPaperPdfBean.setPaperPdf(new DownloadPaperPdf(exerciseInfo.getExerciseId(),
                        exerciseInfo.getSheetName(), CourseVersionSync.getInstance().getCurrentVersion().getGlobalVersion(),
                        prefix, getCourseId(), 1, paperId, System.currentTimeMillis()));
                downloadPaperPdfBean.setCoursePrefix(prefix);
                downloadPaperPdfBean.setPaperId(paperId);
                dao.createOrUpdate(downloadPaperPdfBean);

                // The tip dialog appears once the download has been started and recorded, not when
                // the file finishes.
                contextDelegate.showDialog(PaperPdfTipDialog.class);
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                // When the exercise info cannot be fetched, a toast is shown and the database is
                // left untouched.
                UiHelper.showToast("下载失败");
            }
        }.call(getFbActivity());
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // Listens for three download status actions on top of the base class's listeners;
        // onBroadcast turns each into a toast.
        return super.onCreateBroadcastConfig()
                .addListener("action.download.paper.pdf.fail", this)
                .addListener("action.download.paper.pdf.exist", this)
                .addListener("action.download.paper.pdf.in.progress", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        // Each toast starts with the PDF name carried in the key.paper.pdf.name extra.
        String name = intent.getStringExtra("key.paper.pdf.name");
        if ("action.download.paper.pdf.fail".equals(intent.getAction())) {
            UiHelper.showToast(getActivity(), name + "下载失败");
        } else if ("action.download.paper.pdf.exist".equals(intent.getAction())) {
            UiHelper.showToast(getActivity(), name + "已存在");
        } else if ("action.download.paper.pdf.in.progress".equals(intent.getAction())) {
            UiHelper.showToast(getActivity(), name + "正在下载中");
        }
    }

    /**
     * Creates the fragment with its category stored under category_id, the key onCreate reads
     * back.
     */
    public static RecommendPapersFragment loadPage(int categoryId) {
        RecommendPapersFragment fragment = new RecommendPapersFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("category_id", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Banner loading waits for the activity, since getBannerSize and the inflater need it.
        initListView();
    }

    private void initListView() {
        // Asks for a banner of type 2 sized for this screen, with width and height in pixels from
        // getBannerSize.
        Pair<Integer, Integer> size = getBannerSize();
        RequestParams params = new RequestParams();
        params.addParam("type", 2);
        params.addParam("width", size.first.intValue());
        params.addParam("height", size.second.intValue());
        // TypeToken keeps the generic ListResponse<HistoryPaperBanner> type so the response can be
        // parsed into it.
        Type dataType = new TypeToken<ListResponse<HistoryPaperBanner>>() {}.getType();
        // The prefix is read here and captured, so the background request uses the course prefix
        // current when loading began.
        final String prefix = CourseManager.getInstance().getCurrentPrefix();
        // The network call runs on the io scheduler and its result is delivered on the main
        // thread, where views may be changed.
        NetworkCalls.requestAsync(() -> requestBanner(prefix, params, dataType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<ListResponse<HistoryPaperBanner>>(this) {
                    @Override
                    public void onData(ListResponse<HistoryPaperBanner> response) {
                        // Only the first banner is shown; a null or empty list adds no header.
                        if (response != null && response.getDatas().size() > 0) {
                            showBanner(response.getDatas().get(0));
                        }
                    }
                });
    }

    private static ListResponse<HistoryPaperBanner> requestBanner(String prefix, final RequestParams params, final Type dataType) throws Exception {
        return NetworkCalls.requestObject(MemberUrls.bannerUrl(prefix),
                params,
                dataType,
                false);
    }

    private void showBanner(final HistoryPaperBanner banner) {
        // A missing banner or one without an image URL adds nothing to the list.
        if (banner != null && !StringUtils.isEmpty((CharSequence) banner.getImageUrl())) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_banner, null);
            final ImageView imageView = view.findViewById(R.id.banner_image);
            Pair<Integer, Integer> size = getBannerSize();
            // The image is sized to the computed banner box before loading, so the header keeps
            // its ratio while the placeholder shows.
            imageView.setLayoutParams(new FrameLayout.LayoutParams(size.first, size.second));
            ImageOptions imageOptions = new ImageOptions()
                    .placeholder(com.live.puzzle.R.drawable.logo_gray)
                    .error(com.live.puzzle.R.drawable.logo_gray);
            // The gray logo shows while the image loads and stays if it fails.
            ImageLoader.with(getActivity()).load(banner.getImageUrl()).apply(imageOptions).into(imageView);
            imageView.setOnClickListener((v) -> onBannerClick(banner, v));
            // Adds the banner as a list header and notifies the adapter so it is drawn.
            adapter.addHeader(view);
            adapter.notifyDataSetChanged();
        }
    }

    private void onBannerClick(HistoryPaperBanner banner, View v) {
        // A banner click hands the banner's URL to the router, the same way openPaper opens a
        // solution page.
        ApiRequest.Builder builder = new ApiRequest.Builder().setUrl(banner.getUrl());
        Router.getInstance().open(getActivity(), builder.build());
    }

    // Banner spans the screen width minus 15dp on each side, with a 2.76:1 aspect ratio.
    private Pair<Integer, Integer> getBannerSize() {
        Point point = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        // Example: a 1080-pixel-wide screen where 15dp is 45 pixels gives width 1080 - 90 = 990
        // and height (int)(990 / 2.76) = 358.
        int wid = point.x - UiHelper.dpToPx(15) * 2;
        return new Pair<>(wid, (int) (wid / 2.76));
    }
}
