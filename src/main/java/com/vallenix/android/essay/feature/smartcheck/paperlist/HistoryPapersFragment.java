/*
 * Shows a paged, pull-to-refresh list of papers for the Label passed in the arguments, with an
 * optional banner header loaded over the network. onActivityCreated builds a PaperPageLoader and a
 * HeaderAdapter, hands both to the PullRefreshPager and starts the first refresh. Only after the
 * adapter exists does it request banners, because showBanner writes the header into that adapter.
 * Tapping a row opens the paper's solution route, and a long press offers a one-item menu that
 * opens the paper's PDF unless the user is a tourist. The banner size is computed once for the
 * request and again for the image view, so both use the same pixel dimensions.
 */
package com.vallenix.android.essay.feature.smartcheck.paperlist;

import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.essay.feature.historyexam.data.Label;
import com.vallenix.android.essay.feature.historyexam.data.PaperInfo;
import com.vallenix.android.essay.feature.member.HistoryPaperBanner;
import com.vallenix.android.essay.feature.smartcheck.data.SmartCheckPaper;
import com.vallenix.android.essay.fragment.BaseFragment;
import com.vallenix.android.network.api2.data.ListResponse;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import unnamed.ApiRequest;
import unnamed.AppInfoService;
import unnamed.BannerUrls;
import unnamed.DimenUtils;
import unnamed.HeaderAdapter;
import unnamed.ImageLoader;
import io.reactivex.schedulers.Schedulers;
import unnamed.ListDividerDecoration;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.NetworkCalls;
import unnamed.PaperPageLoader;
import unnamed.PaperPdfCache;
import unnamed.PopupMenuHelper;
import unnamed.PullRefreshPager;
import unnamed.R;
import unnamed.RequestParams;
import unnamed.ResultObserver;
import unnamed.Router;
import org.apache.commons.lang3.StringUtils;
import unnamed.Statistics2;
import unnamed.TouristLimitManager;
import unnamed.UiHelper;
import unnamed.UserSession;

public class HistoryPapersFragment extends BaseFragment {

    /**
     * Owns the list's pull-to-refresh view: createView inflates through it, and onActivityCreated
     * binds the loader and adapter to it.
     */
    private PullRefreshPager<SmartCheckPaper, Integer, RecyclerView.ViewHolder> listHelper = new PullRefreshPager<>();

    /**
     * Filled by HistoryPapersFragment_ViewBinding from the view with id list_view, and it must be
     * set before onActivityCreated adds the divider.
     */
    @BindView
    RecyclerView recyclerView;

    /**
     * Assigned in onActivityCreated; showBanner dereferences it, so no banner may be shown before
     * that point.
     */
    HeaderAdapter<SmartCheckPaper, RecyclerView.ViewHolder> adapter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return listHelper.inflateView(inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // PaperListActivity stores the Label under its class name, and getArguments() must not be
        // null here.
        Label label = getArguments().getParcelable(Label.class.getName());

        PaperPageLoader pageLoader = new PaperPageLoader(label, null);
        // The adapter pulls further pages by calling the loader's loadNextPage through this method
        // reference.
        adapter = new HeaderAdapter<SmartCheckPaper, RecyclerView.ViewHolder>(pageLoader::loadNextPage) {
            @NonNull
            @Override
            public RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
                // HeaderAdapter handles view type 1 itself, and bindItemViewHolder later
                // recognizes it as a HeaderHolder; every other type gets a plain paper row.
                if (1 == viewType) {
                    return super.createItemViewHolder(parent, viewType);
                } else {
                    View paperView = LayoutInflater.from(parent.getContext())
                                                   .inflate(R.layout.essay_history_paper_list_item, parent, false);
                    // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is the
                    // smallest way to wrap the inflated row.
                    return new RecyclerView.ViewHolder(paperView) {};
                }
            }


            @Override
            public void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Header rows carry no paper, so getItem is not called for them.
                if (holder instanceof HeaderAdapter.HeaderHolder) {
                    return;
                }
                PaperInfo paper = getItem(position);
                TextView title = holder.itemView.findViewById(R.id.title);
                title.setText(paper.getName());
                // Listeners are reassigned on every bind, so a recycled row always acts on the
                // paper it currently shows.
                holder.itemView.setOnClickListener(view -> onItemClick(holder, paper, label, view));

                holder.itemView.setOnLongClickListener(view -> onItemLongClick(title, paper, view));
            }

            private void onItemClick(RecyclerView.ViewHolder holder, PaperInfo paper, Label label, View view) {
                Router.getInstance().navigate(holder.itemView.getContext(), new ApiRequest.Builder()
                        .setUrl("/essay/solution")
                        .addParam("paperId", paper.getId()).build());
                // The logged category value depends only on the label: id -1 picks the first
                // string, and any other id or a null label picks the second.
                Statistics2.logEventWithId(10020200L, "试卷类别", label != null && label.getId() == -1?"推荐试卷":"全部试卷");
            }

            // Returning true consumes the long press, so the row's click listener does not also
            // fire and navigate away.
            private boolean onItemLongClick(TextView title, PaperInfo paper, View view) {
                PopupMenuHelper popupMenuHelper = new PopupMenuHelper(view.getContext(), title);
                popupMenuHelper.getMenu().add("下载试卷");
                popupMenuHelper.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                popupMenuHelper.show();
                // The menu has a single entry, so any item click opens the paper without checking
                // which item was chosen.
                popupMenuHelper.setItemClickListener(item -> onDownloadClick(paper, item));
                return true;
            }

            private boolean onDownloadClick(PaperInfo paper, MenuItem item) {
                openPaper(paper);
                return true;
            }
        };

        // bind connects the pager, loader and adapter, and refresh then requests the first page.
        listHelper.bind(this, pageLoader, adapter).refresh();


        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity()));

        loadBanners();
    }

    private void openPaper(PaperInfo paper) {
        // Tourists get a prompt and no download starts.
        if(UserSession.getInstance().isTouristLoggedIn()) {
            TouristLimitManager.showTouristPrompt(getHostActivity());
            return;
        }
        // A menu click can arrive after the fragment is detached, when getActivity() returns null;
        // in that case nothing is opened.
        if (getActivity() != null) {
            long globalVersion = AppInfoService.getInstance().getAppInfo().getGlobalVersion();
            PaperPdfCache.openPaperPdf(getActivity(), paper.getId(), globalVersion, paper.getName(), "zhenti", false, "type_paper");
        }
    }

    /**
     * Requests banners sized in pixels to the on-screen card, runs the call on an IO thread and
     * delivers the result on the main thread, where showBanner touches views.
     */
    private void loadBanners() {
        Pair<Integer, Integer> bannerSize = computeBannerSize();
        RequestParams params = new RequestParams();
        params.addParam("type", 2);
        params.addParam("width", bannerSize.first);
        params.addParam("height", bannerSize.second);
        // The TypeToken keeps the generic ListResponse<HistoryPaperBanner> type, which a plain
        // class literal would erase, so the response can be deserialized into banner objects.
        Type type = new TypeToken<ListResponse<HistoryPaperBanner>>() {
        }.getType();

        NetworkCalls.requestAsync(() -> requestBanners(params, type))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver<ListResponse<HistoryPaperBanner>>() {
                        @Override
                        public void onNext(ListResponse<HistoryPaperBanner> bannerListResponse) {
                            super.onNext(bannerListResponse);
                            // Only the first banner is shown; a null response or an empty list
                            // leaves the list without a header.
                            if (bannerListResponse != null && bannerListResponse.getDatas().size() > 0) {
                                showBanner(bannerListResponse.getDatas().get(0));
                            }
                        }
                    });
    }

    /**
     * Static, so the background call reads nothing from the fragment; the raw ListResponse is
     * returned under the typed signature, relying on the TypeToken passed in for the element type.
     */
    private static ListResponse<HistoryPaperBanner> requestBanners(RequestParams params, Type type) throws Exception {
        ListResponse banner = NetworkCalls.requestObject(BannerUrls.byTypeUrl("shenlun"), params, type, false);
        return banner;
    }

    private void showBanner(HistoryPaperBanner banner) {
        // A missing banner or image URL shows nothing, and a detached fragment has no activity to
        // build views with.
        if (banner == null || StringUtils.isEmpty((CharSequence) banner.getImageUrl()) || getActivity() == null) {
            return;
        }

        ImageView imageView = new ImageView(getActivity());
        // FIT_XY stretches the image to exactly the computed size, so the banner's shape always
        // follows the 2.76 width-to-height ratio from computeBannerSize.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        Pair<Integer, Integer> size = computeBannerSize();
        imageView.setLayoutParams(new FrameLayout.LayoutParams(size.first, size.second));
        ImageLoader.with(getActivity()).load(banner.getImageUrl()).into(imageView);

        imageView.setOnClickListener(view -> onBannerClick(banner, view));

        CardView cardView = new CardView(getContext());
        // These LinearLayout params, with 15dp top, left and right margins, take effect only
        // because the card is placed inside the LinearLayout built below.
        LinearLayout.LayoutParams cardLayoutParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        cardLayoutParams.topMargin = DimenUtils.dp(15f);
        cardLayoutParams.leftMargin = DimenUtils.dp(15f);
        cardLayoutParams.rightMargin = DimenUtils.dp(15f);
        cardView.setLayoutParams(cardLayoutParams);

        cardView.setRadius(DimenUtils.dp(8f));

        // setElevation exists only from API 21, so older devices keep the card's default shadow.
        if (Build.VERSION.SDK_INT >= 21) {
            cardView.setElevation(0f);
        }

        cardView.addView(imageView);

        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(layoutParams);

        linearLayout.addView(cardView);

        // The wrapper becomes the list header, and notifyDataSetChanged makes the RecyclerView lay
        // out the rows again with it.
        adapter.setHeaderView(linearLayout);
        adapter.notifyDataSetChanged();
    }

    private void onBannerClick(HistoryPaperBanner banner, View v) {
        Router.getInstance().navigate(getActivity(), new ApiRequest.Builder()
                .setUrl(banner.getUrl()).build());
    }

    /**
     * Width is the screen width less 15dp on each side, matching the card margins, and height is
     * width / 2.76 truncated. On a 1080-pixel-wide screen where 15dp is 45 pixels, width is 990
     * and height is 358. getActivity() must not be null when this runs.
     */
    private Pair<Integer, Integer> computeBannerSize() {
        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        int width = size.x - UiHelper.dpToPx(15) * 2;
        int height = (int) (width / 2.76);
        return new Pair<>(width, height);
    }

}
