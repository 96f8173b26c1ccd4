/*
 * Abstract answer-card screen. It shows an exercise's sheet name and a ChapterAnswerCard whose
 * sections, counts, titles and item states all come from an AnswerCardHost. The host must be set
 * through setHost or AnswerCardHost.bindTo before the activity is created, because refreshViews
 * and the delegate callbacks read it without a null check. Subclasses supply the layout, which is
 * searched for the name, container, answer_card and return_list ids. An "update.collect" broadcast
 * rebinds the card, and back presses go to the host.
 */
package com.vallenix.android.uni.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.uni.fragment.base.BaseFragment;
import com.vallenix.android.uni.ui.question.AnswerItem;
import com.vallenix.android.uni.ui.question.ChapterAnswerCard;
import com.live.puzzle.R;

import unnamed.BroadcastRegistry;
import unnamed.SheetTypes;
import unnamed.UiHelper;

public abstract class BaseAnswerCardFragment extends BaseFragment {
    protected AnswerCardHost host;
    @ViewId(R.id.container)
    protected View container;
    @ViewId(R.id.name)
    protected TextView nameView;
    /**
     * Connects the card to the host. A tap jumps to that question, and section sizes, titles and
     * item states are read from the host. Titles appear only for answerable sheet types.
     */
    private ChapterAnswerCard.CardDelegate answerCardListener = new ChapterAnswerCard.CardDelegate() {
        @Override
        public void onSelect(int position) {
            host.jumpToQuestion(position);
        }

        @Override
        public boolean hasTitle() {
            return SheetTypes.isAnswerableType(host.getExercise().getSheet().getType());
        }

        @Override
        public int getChapterSize(int position) {
            return host.getQuestionCount(position);
        }

        @Override
        public String getTitle(int position) {
            return host.getSectionName(position);
        }

        @Override
        public AnswerItem.ItemState getItemState(int position) {
            return host.getAnswerItem(position);
        }
    };

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshViews();
        // Back presses go to host.onAnswerCardBackPressed, and its result is returned unchanged.
        contextDelegate.addOnBackPressedListener(new FbActivity.OnBackPressedListener() {
            @Override
            public boolean onBackPressed() {
                return host.onAnswerCardBackPressed();
            }
        });
    }

    protected void refreshViews() {
        findNameView().setText(host.getExercise().getSheet().getName());
        // The card reads its sections through this delegate, so the delegate is attached before
        // the panels are bound.
        answerCardListener.attach(findAnswerCard());
        findAnswerCard().bindPanels(host.getCurrentIndex(), 5);
        // The return_list view is hidden whenever the host is not read-only.
        if (!host.isReadOnly()) {
            UiHelper.hideView(getView().findViewById(R.id.return_list));
        }
        // The empty listener makes the root view clickable, so taps on blank areas are consumed
        // here and do not fall through to views behind the fragment.
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // These colors are set in code on every refresh, so they override what the layout declares
        // for these two views.
        container.setBackgroundResource(R.color.bg_page);
        nameView.setBackgroundResource(R.color.bg_round_mask);
        nameView.setTextColor(getResources().getColor(R.color.text_bg_level_1));
    }

    protected abstract int getLayoutId();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host may not be set yet at attach time, and then the notification is skipped.
        if (host != null) {
            host.onHostAttached();
        }
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig()
                .addListener("update.collect", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // A collect update rebinds only the card panels at the current index. The sheet name is
        // left as it is.
        if (intent.getAction().equals("update.collect")) {
            refreshAnswerCard();
        } else {
            super.onBroadcast(intent);
        }
    }

    private TextView findNameView() {
        return (TextView) getView().findViewById(R.id.name);
    }

    private ChapterAnswerCard findAnswerCard() {
        return (ChapterAnswerCard) getView().findViewById(R.id.answer_card);
    }

    protected void refreshAnswerCard() {
        findAnswerCard().bindPanels(host.getCurrentIndex(), 5);
    }

    public void setHost(AnswerCardHost host) {
        this.host = host;
    }

    /**
     * Supplies the exercise data and navigation to the fragment. bindTo is shorthand for
     * fragment.setHost(this).
     */
    public static abstract class AnswerCardHost {
        public void bindTo(BaseAnswerCardFragment fragment) {
            fragment.setHost(this);
        }

        public abstract void onHostAttached();

        public abstract void jumpToQuestion(int position);

        public abstract AnswerItem.ItemState getAnswerItem(int position);

        public abstract int getQuestionCount(int index);

        public abstract Exercise getExercise();

        public abstract String getSectionName(int index);

        public abstract boolean onAnswerCardBackPressed();

        public abstract boolean isReadOnly();

        public abstract int getCurrentIndex();
    }
}
