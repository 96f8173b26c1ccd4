/*
 * Shows the quest home screen for the tiPrefix and productId taken from the route path. On every
 * resume it fetches a QuestState from PkQuestApi and puts it into stateHolder, and the observer
 * then re-binds every view from that state. Each render also replaces the single countdown timer,
 * which onDestroy stops. Taps open dialogs, open other routes built from tiPrefix, or send a match
 * request. A finished share calls shareIndexState and fetches the state again when that call
 * answers true.
 */
package com.vallenix.android.module.pk.quest.home;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;

import java.util.Locale;

import unnamed.CollectionUtils;
import unnamed.ToastUtils;
import unnamed.ViewBinder;
import unnamed.Statistics2;
import unnamed.R;
import unnamed.PkQuestApi;
import unnamed.QuestCountdownTimer;
import unnamed.QuestDialogs;
import unnamed.QuestFormatter;
import unnamed.ShareChannelMapper;
import unnamed.ApiObserver;
import unnamed.ApiRequest;
import unnamed.Router;
import unnamed.StatusBarUtils2;
import unnamed.LiveSubject;

/**
 * 挑战赛首页
 */
@Route({"/{tiPrefix}/quest/home/{productId}"})
public class QuestHomeActivity extends BaseActivity {

    // Filled from the {tiPrefix} and {productId} route segments; the API calls and the routes
    // below reuse them.
    @PathVariable
    private String tiPrefix;
    @PathVariable
    private int productId;
    // Holds the latest fetched state. Rendering happens only through its observer, not straight
    // from the network callback.
    private LiveSubject<QuestState> stateHolder = new LiveSubject<>();
    // At most one timer is kept. renderState stops the previous one before it creates another, and
    // onDestroy stops the last one.
    private QuestCountdownTimer questCountdown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils2.applyTranslucent(getWindow());
        StatusBarUtils2.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        StatusBarUtils2.applyLightStatusBar(getWindow());
        // The observer is registered here, and the first fetch only starts in onResume, so the
        // first response already has an observer.
        this.stateHolder.observe(this, this::onStateChanged);
        Statistics2.logEventWithId(10013210L);
    }

    private void onStateChanged(QuestState state) {
        renderState(state);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here instead of in onCreate reloads the state each time the activity returns to
        // the foreground. Each response re-renders everything and restarts the countdown.
        fetchState(tiPrefix, productId);
    }

    @Override
    public void onDestroy() {
        // The timer is null only when no state has been rendered yet.
        if (questCountdown != null) {
            questCountdown.stop();
        }
        super.onDestroy();
    }

    private void fetchState(String tiPrefix, int productId) {
        PkQuestApi
                .create()
                .fetchIndexState(tiPrefix, productId)
                .subscribe(new ApiObserver<QuestState>(this) {
                    @Override
                    public void onData(QuestState state) {
                        // Only stores the value; the stateHolder observer does the rendering.
                        stateHolder.setValue(state);
                    }
                });
    }

    // getQuestUser must be non-null here: it is read for the prize text and passed to bindUser and
    // bindCurrentQuest without a check.
    private void renderState(QuestState state) {
        ViewBinder binder = new ViewBinder(findViewById(R.id.quest_state_container));
        binder
                .setText(R.id.prize, QuestFormatter.formatDecimal(state.getQuestUser().getUpperBonus()))
                .setOnClickListener(R.id.faq, v -> showComment(state, v))
                .setOnClickListener(R.id.slogan, this::showRuleDialog)
                .setOnClickListener(R.id.history_list, this::openHistory)
                .setOnClickListener(R.id.bonus, this::openBonus)
                .setOnClickListener(R.id.back, this::goBack)
                .setText(R.id.quest_join_count, String.format(Locale.getDefault(), "%d人参加挑战", state.getUserCount()))
                .setOnClickListener(R.id.quest_share_to_inc, v -> shareQuest(state, v));
        QuestState.QuestUser questUser = state.getQuestUser();
        bindUser(questUser, binder);
        bindCurrentQuest(binder, questUser.getCurrentTask(), questUser);
        bindNextQuest(binder, questUser.getNextTask());
        QuestDialogs.showRefundReminder(this, dialogManager, state.getQuestRefundReminder());

        // Stopping the old timer first means only one timer is bound to the quest text view across
        // repeated renders.
        if (questCountdown != null) {
            questCountdown.stop();
        }
        // R.id.quest is the same view that bindCurrentQuest makes clickable to start a match, so
        // the countdown text and the match button share one view.
        this.questCountdown = new QuestCountdownTimer((TextView) binder.getView(R.id.quest), state);
        questCountdown.start();
    }

    private void showComment(QuestState state, View v) {
        QuestDialogs.showTodoDialog(this, dialogManager, state.getComment());
    }

    private void showRuleDialog(View v) {
        QuestDialogs.showBonusRule(this, dialogManager, tiPrefix);
    }

    private void openHistory(View v) {
        Router.getInstance().open(this, String.format("/%s/quest/pk/histories", tiPrefix));
    }

    private void openBonus(View v) {
        Router.getInstance().open(this, String.format("/%s/quest/pk/bonus", tiPrefix));
    }

    private void goBack(View v) {
        finish();
    }

    private void shareQuest(QuestState state, View v) {
        QuestDialogs.showShareDialog(
                this,
                dialogManager,
                state.getShareUrl(),
                this::onShareResult);
        Statistics2.logEventWithId(10013219L);
    }

    // The share dialog calls this with the chosen channel. The quest is joined first. A null
    // channel skips only the analytics log, not the join. The method returns true in every case.
    private Boolean onShareResult(Integer channel) {
        joinQuest(this);
        if (channel != null) {
            Statistics2.logEventWithId(10013220L, "qudao", ShareChannelMapper.channelNames.get(channel));
        }
        return true;
    }

    private void bindNextQuest(ViewBinder binder, QuestState.Quest nextQuest) {
        // A quest with no open times is treated like no quest at all, and its group is hidden.
        if (nextQuest == null || CollectionUtils.isEmpty(nextQuest.getOpenTimes())) {
            binder.setVisibility(R.id.next_quest_group, View.GONE);
        } else {
            // Unlike the current quest, the next quest's times are formatted with an empty prefix,
            // and the group gets no click handler.
            binder
                    .setVisibility(R.id.next_quest_group, View.VISIBLE)
                    .setText(R.id.next_quest_name, nextQuest.getQuestName())
                    .setText(R.id.next_quest_time, QuestFormatter.formatOpenTimes("", nextQuest.getOpenTimes()));
        }
    }

    private void bindCurrentQuest(ViewBinder binder, QuestState.Quest quest, QuestState.QuestUser questUser) {
        // A null quest or an empty time list hides the group. The match click listener is attached
        // only in the visible branch.
        if (quest == null || CollectionUtils.isEmpty(quest.getOpenTimes())) {
            binder.setVisibility(R.id.quest_group, View.GONE);
        } else {
            binder.setVisibility(R.id.quest_group, View.VISIBLE)
                    .loadImage(R.id.icon, quest.getIcon())
                    .setText(R.id.title, quest.getQuestName())
                    .setText(R.id.time, QuestFormatter.formatOpenTimes("开放时间: ", quest.getOpenTimes()))
                    .setOnClickListener(R.id.quest, v -> startMatch(questUser, quest, v));
        }
    }

    // The checks run in order, so running out of vitality takes precedence: with vitality 0 and
    // myStat -1 the user sees only the first toast. A match opens only when vitality is positive
    // and enable() holds. The request URL carries the quest id, and pkType 4 is sent as a
    // parameter.
    private void startMatch(QuestState.QuestUser questUser, QuestState.Quest quest, View v) {
        if (questUser.getVitality() <= 0) {
            ToastUtils.show("今日挑战次数已耗尽");
        } else if (!questUser.enable()) {
            ToastUtils.show("已结营，无法参加试炼挑战");
        } else {
            Router.getInstance().openWithRequest(
                    getActivity(),
                    new ApiRequest
                            .Builder()
                            .setUrl(String.format("/%s/quest/%d/pk/match", tiPrefix, quest.getQuestId()))
                            .addParam("pkType", 4)
                            .build());
            Statistics2.logEventWithId(10013211L, new Object[0]);
        }
    }

    private void bindUser(QuestState.QuestUser questUser, ViewBinder binder) {
        // A rank of 0 or less counts as unranked. The rank view then shows placeholder text at
        // 18sp instead of the number at 30sp.
        boolean hasRank = questUser.getRank() > 0;
        TextView rankView = (TextView) binder.getView(R.id.rank);
        rankView.setTextSize(hasRank ? 30f : 18f);

        // One listener instance is shared by the four rank-related views, so tapping any of them
        // opens the rank page.
        View.OnClickListener openRankListener = this::openRank;
        // Negative vitality is shown as 0; for example, -2 displays as a remaining count of 0.
        binder
                .setText(R.id.quest_left, String.format(Locale.getDefault(), "剩余次数 X %d", Math.max(0, questUser.getVitality())))
                .setOnClickListener(R.id.quest_left, v -> showVitalityDetail(questUser, v))
                .loadImageWithDefault(R.id.avatar, questUser.getIcon(), R.drawable.pk_avatar_default)
                .setText(R.id.score, QuestFormatter.formatDecimal(questUser.getScore()))
                .setText(R.id.bonus, QuestFormatter.formatDecimal(questUser.getBonus()))
                .setText(R.id.rank, hasRank ? String.valueOf(questUser.getRank()) : "暂未上榜")
                .setText(R.id.win_count, String.valueOf(questUser.getWinCount()))
                .setOnClickListener(R.id.my_rank, openRankListener)
                .setOnClickListener(R.id.all_score, openRankListener)
                .setOnClickListener(R.id.rank, openRankListener)
                .setOnClickListener(R.id.score, openRankListener);


        // The share tip shows only when a vitality breakdown exists, its first-share part is 0 or
        // less, and the score is positive. For example, firstShareVitality 0 with score 12 shows
        // it, and score 0 hides it. quest_share_to_inc is the view whose click opens the share
        // dialog in renderState.
        boolean isShareTipVisible = questUser.getVitalityDetail() != null && questUser.getVitalityDetail().getFirstShareVitality() <= 0 && questUser.getScore() > 0;
        binder
                .setVisibility(R.id.quest_space, isShareTipVisible ? View.VISIBLE : View.GONE)
                .setVisibility(R.id.quest_share_to_inc, isShareTipVisible ? View.VISIBLE : View.GONE);
    }

    private void openRank(View v) {
        Router.getInstance().open(this, String.format(Locale.getDefault(), "/%s/quest/rank", tiPrefix));
    }

    private void showVitalityDetail(QuestState.QuestUser questUser, View v) {
        QuestDialogs.showVitalityFaq(getActivity(), dialogManager, questUser.getVitalityDetail());
    }

    // Returns true as soon as the request is sent, without waiting for the reply. The state is
    // fetched again only when the server answers true, and that new state re-renders the screen
    // through stateHolder.
    private Boolean joinQuest(FragmentActivity act) {
        PkQuestApi
                .create()
                .shareIndexState(tiPrefix, productId)
                .subscribe(new ApiObserver<Boolean>(act) {
                    @Override
                    public void onData(Boolean state) {
                        if (state) {
                            fetchState(tiPrefix, productId);
                        }
                    }
                });
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.quest_home_activity;
    }
}
