/*
 * Shows the quest leaderboard as two pages, today's and overall, each a RankFragment that fetches
 * its own QuestRank from PkQuestApi for the route's course and its type. A fetched rank is put
 * into a LiveSubject the fragment observes, so showRank runs from onChanged to fill the user's own
 * row and put a RankAdapter on the list. RankAdapter makes RankItemHolder rows that draw each
 * listed user, with medal art for ranks 1 to 3, and pass avatar taps back through a Transformer
 * that opens that user's moment home.
 */
package com.vallenix.android.module.pk.quest.rank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.pk.quest.home.QuestState;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;

import unnamed.ApiObserver;
import unnamed.CollectionHelper;
import unnamed.ListDividerDecoration;
import unnamed.LiveSubject;
import androidx.lifecycle.Observer;
import unnamed.PkQuestApi;
import unnamed.PkR;
import unnamed.QuestFormatter;
import unnamed.Router;
import unnamed.StatusBarUtils2;
import unnamed.Statistics2;
import androidx.fragment.app.FragmentPagerAdapter;
import unnamed.Transformer;
import unnamed.ViewBinder;

@Route("/{course}/quest/rank")
public class QuestRankActivity extends BaseActivity {
    /**
     * Bound from the {course} route segment and handed to each page fragment as its course
     * argument.
     */
    @PathVariable
    private String course;

    @Override
    public int getLayoutId() {
        return PkR.layout.quest_rank_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent window with status bar color 0, a fully transparent ARGB value, so the
        // layout can draw behind the status bar.
        StatusBarUtils2.setTranslucent(getWindow());
        StatusBarUtils2.setStatusBarColor(getWindow(), 0);

        findViewById(PkR.id.back).setOnClickListener(this::onBackClick);
        ViewPager viewPager = findViewById(PkR.id.view_pager);
        // The tab and container views are enabled only while page 0, today's rank, is selected; on
        // page 1 both are disabled.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                findViewById(PkR.id.tab).setEnabled(position == 0);
                findViewById(PkR.id.container).setEnabled(position == 0);
            }
        });
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Page 0 shows today's rank (type 1), page 1 the overall rank (type 0)
                return RankFragment.newInstance(course, 1 - position);
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        // Tapping a tab only changes the pager page; the page-change listener above then updates
        // the tab state, so tapping and swiping end in the same state.
        findViewById(PkR.id.today).setOnClickListener(view -> showTodayTab(viewPager, view));
        findViewById(PkR.id.all).setOnClickListener(view -> showAllTab(viewPager, view));
        Statistics2.logEventWithId(10013216);
    }

    private void onBackClick(View view) {
        finish();
    }

    private static void showTodayTab(ViewPager viewPager, View view) {
        viewPager.setCurrentItem(0);
    }

    private static void showAllTab(ViewPager viewPager, View view) {
        viewPager.setCurrentItem(1);
    }

    /**
     * One leaderboard page, registered as the Observer of its own rankLiveData so each fragment
     * instance reacts only to the rank it fetched.
     */
    public static class RankFragment extends FbFragment implements Observer {
        private ViewBinder viewHelper;
        private LiveSubject<QuestRank> rankLiveData = new LiveSubject<>();

        /**
         * Course and type go into the arguments Bundle rather than fields, so they survive when
         * the system recreates the fragment from saved state.
         */
        static RankFragment newInstance(String course, int type) {
            Bundle bundle = new Bundle();
            bundle.putString("key.course", course);
            bundle.putInt("type", type);
            RankFragment fragment = new RankFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(PkR.layout.quest_rank_view, container, false);
            // viewHelper is set here and read in onActivityCreated and showRank, so both depend on
            // the content view having been created first.
            viewHelper = new ViewBinder(view);
            return view;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            RecyclerView recyclerView = (RecyclerView) viewHelper.getView(PkR.id.recycler_view);
            recyclerView.addItemDecoration(new ListDividerDecoration(getActivity()));

            // Observation is registered before the fetch starts, so the value set on success
            // reaches onChanged.
            rankLiveData.observe(this, this);
            loadRank(rankLiveData);
        }

        private void loadRank(LiveSubject<QuestRank> rankLiveData) {
            // A progress dialog covers the request; success dismisses it and pushes the rank to
            // the observer, while an API error runs the base handling and then closes the hosting
            // activity.
            getDialogManager().showProgress(getActivity(), null);
            PkQuestApi.create()
                    .fetchRank(getArguments().getString("key.course"), getArguments().getInt("type"))
                    .subscribe(new ApiObserver<QuestRank>() {
                        @Override
                        public void onData(QuestRank rank) {
                            // Null-checked because the response arrives asynchronously, possibly
                            // when the fragment no longer has a dialog manager.
                            if (getDialogManager() != null) {
                                getDialogManager().dismissProgress();
                            }
                            rankLiveData.setValue(rank);
                        }

                        @Override
                        public void onApiError(ApiException e) {
                            super.onApiError(e);
                            // An API error closes the whole leaderboard screen, not just this
                            // page; getActivity returns null once the fragment is detached, hence
                            // the check.
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    });
        }

        /**
         * The raw Observer receives Object; the cast holds because this fragment observes only
         * rankLiveData, which carries QuestRank values.
         */
        @Override
        public void onChanged(Object value) {
            showRank((QuestRank) value);
        }

        public void showRank(QuestRank rank) {
            QuestState.QuestUser myQuestSt = rank.getMyQuestSt();
            // A rank of 0 or below means the user is not ranked: the number is hidden and
            // rank_state is shown in its place.
            boolean hasRank = myQuestSt.getRank() > 0;
            // The overall rank shows the bonus in yuan, today's rank shows the score
            boolean showBonus = rank.getType() != QuestRank.TYPE_TODAY;

            // Each amount is formatted by QuestFormatter and set in bold, followed by the unit
            // suffix at 0.625 of the text size.
            viewHelper.setText(PkR.id.my_name, myQuestSt.getUserName())
                    .setVisibility(PkR.id.my_rank, hasRank ? View.VISIBLE : View.GONE)
                    .setVisibility(PkR.id.rank_state, hasRank ? View.GONE : View.VISIBLE)
                    .loadImage(PkR.id.my_avatar, myQuestSt.getIcon(), PkR.drawable.pk_avatar_default)
                    .setOnClickListener(PkR.id.my_avatar, v -> onAvatarClick(myQuestSt, v))
                    .setText(PkR.id.my_rank, String.valueOf(myQuestSt.getRank()))
                    .setText(PkR.id.my_bonus, new SpanUtils()
                            .append(QuestFormatter.formatDecimal(showBonus ? myQuestSt.getBonus() : myQuestSt.getScore()))
                            .setBold()
                            .append(showBonus ? " 元" : " 分")
                            .setFontProportion(0.625f)
                            .create()
                    );

            RecyclerView recyclerView = (RecyclerView) viewHelper.getView(PkR.id.recycler_view);
            // A new adapter replaces the list on every update; row taps go to openMomentHome,
            // which logs an event before opening the user's page.
            recyclerView.setAdapter(new RankAdapter(rank, user -> openMomentHome(user)));
            // An empty user list hides the list and shows the hint view in its place.
            viewHelper.setVisibility(PkR.id.recycler_view, CollectionHelper.isNotEmpty(rank.getQuestUserVOList()) ? View.VISIBLE : View.GONE)
                    .setVisibility(PkR.id.hint, CollectionHelper.isNotEmpty(rank.getQuestUserVOList()) ? View.GONE : View.VISIBLE);
        }

        private void onAvatarClick(QuestState.QuestUser questUser, View view) {
            // Tapping the user's own avatar opens the same moment home route as a row tap, but
            // logs no event.
            Router.getInstance().open(this, "/moment/home/" + questUser.getUserId());
        }

        private Boolean openMomentHome(QuestState.QuestUser user) {
            Statistics2.logEventWithId(10013217);
            return Router.getInstance().open(this, "/moment/home/" + user.getUserId());
        }
    }

    /**
     * Adapter over the rank's user list; every holder gets the rank's type instead of the viewType
     * argument, so all rows in one list render the same way.
     */
    static class RankAdapter extends RecyclerView.Adapter<RankItemHolder> {
        private final QuestRank rank;
        private final Transformer<QuestState.QuestUser, Boolean> clickListener;

        private RankAdapter(QuestRank rank, Transformer<QuestState.QuestUser, Boolean> clickListener) {
            this.rank = rank;
            this.clickListener = clickListener;
        }

        @NonNull
        @Override
        public RankItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RankItemHolder(parent, rank.getType());
        }

        @Override
        public void onBindViewHolder(@NonNull RankItemHolder holder, int position) {
            holder.bind(rank.getQuestUserVOList().get(position), clickListener);
        }

        @Override
        public int getItemCount() {
            // A null user list gives zero rows, so onBindViewHolder is reached only when the list
            // exists.
            return rank.getQuestUserVOList() != null ? rank.getQuestUserVOList().size() : 0;
        }
    }

    static class RankItemHolder extends RecyclerView.ViewHolder {
        /**
         * The rank type, TYPE_ALL or TYPE_TODAY, not a RecyclerView view type; bind uses it to
         * choose between bonus and score and to pick the number color.
         */
        final int viewType;

        public RankItemHolder(ViewGroup parent, int viewType) {
            super(LayoutInflater.from(parent.getContext()).inflate(PkR.layout.quest_rank_item, parent, false));
            this.viewType = viewType;
        }

        public void bind(QuestState.QuestUser questUser, Transformer<QuestState.QuestUser, Boolean> listener) {
            boolean showBonus = viewType != QuestRank.TYPE_TODAY;
            // Two opaque ARGB colors, one for bonus rows and one for score rows, applied to both
            // the number and its unit.
            int numberColor = showBonus ? 0xffff8700 : 0xffff595a;

            ViewBinder viewBinder = new ViewBinder(itemView);

            // One listener is shared by the plain avatar, the medal avatar, the wing and the
            // crown, so a tap on any of them opens the user.
            View.OnClickListener clickListener = v -> dispatchClick(listener, questUser, v);
            viewBinder.setText(PkR.id.name, questUser.getUserName())
                    .loadImage(PkR.id.avatar, questUser.getIcon(), PkR.drawable.pk_avatar_default)
                    .setOnClickListener(PkR.id.avatar, clickListener)
                    .setOnClickListener(PkR.id.avatar_image, clickListener)
                    .setOnClickListener(PkR.id.wing, clickListener)
                    .setOnClickListener(PkR.id.crown, clickListener)
                    .setText(PkR.id.rank, String.valueOf(questUser.getRank()))
                    .setText(PkR.id.bonus, new SpanUtils()
                            .append(QuestFormatter.formatDecimal(showBonus ? questUser.getBonus() : questUser.getScore()))
                            .setBold()
                            .setForegroundColor(numberColor)
                            .append(showBonus ? " 元" : " 分")
                            .setFontProportion(0.625f)
                            .setForegroundColor(numberColor)
                            .create()
                    );

            // Ranks 1 to 3 replace the number with medal art; for example, rank 2 gets
            // quest_rank_2, quest_crown_2 and quest_wing_2, and the avatar is loaded into
            // avatar_image.
            if (questUser.getRank() > 0 && questUser.getRank() < 4) {
                viewBinder.setVisibility(PkR.id.rank_group, View.INVISIBLE)
                        .setVisibility(PkR.id.rank_image_group, View.VISIBLE)
                        .loadImage(PkR.id.avatar_image, questUser.getIcon(), PkR.drawable.pk_avatar_default)
                        .setImageResource(PkR.id.rank_image, questUser.getRank() == 1 ? PkR.drawable.quest_rank_1 :
                                (questUser.getRank() == 2 ? PkR.drawable.quest_rank_2 : PkR.drawable.quest_rank_3))
                        .setImageResource(PkR.id.crown, questUser.getRank() == 1 ? PkR.drawable.quest_crown_1 :
                                (questUser.getRank() == 2 ? PkR.drawable.quest_crown_2 : PkR.drawable.quest_crown_3))
                        .setImageResource(PkR.id.wing, questUser.getRank() == 1 ? PkR.drawable.quest_wing_1 :
                                (questUser.getRank() == 2 ? PkR.drawable.quest_wing_2 : PkR.drawable.quest_wing_3));
            } else {
                // Any other rank, including 0 or negative, shows the plain number group; both
                // branches set both groups' visibility because a recycled row may have shown the
                // other group.
                viewBinder.setVisibility(PkR.id.rank_image_group, View.INVISIBLE)
                        .setVisibility(PkR.id.rank_group, View.VISIBLE)
                        .setText(PkR.id.rank, String.valueOf(questUser.getRank()))
                        .loadImage(PkR.id.avatar, questUser.getIcon(), PkR.drawable.pk_avatar_default);
            }
        }

        /**
         * Forwards a tap to the Transformer supplied by the fragment, which opens the user's
         * moment home.
         */
        private static void dispatchClick(Transformer<QuestState.QuestUser, Boolean> listener, QuestState.QuestUser questUser, View v) {
            Boolean isConsumed = listener.apply(questUser);
        }
    }
}
