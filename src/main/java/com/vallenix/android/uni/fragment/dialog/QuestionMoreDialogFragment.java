/*
 * Shows a transparent, undimmed options panel for a question, with a collect toggle, a font size
 * bar and a day/night theme switch. The static builders put the course id, question id, position
 * and flags into a Bundle, and afterViewsInflate reads them back. The has_collect flag decides
 * whether the collect row is shown, and action_enable decides whether it is enabled. A collect tap
 * only broadcasts a CollectionIntent; the check state and the label update when an
 * "update.collect" broadcast arrives. Font changes go straight to FontScaleManager, and the theme
 * switch stores the opposite theme and recreates the activity.
 */
package com.vallenix.android.uni.fragment.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.question.common.view.FontBar;
import com.vallenix.android.theme.ThemePlugin;
import com.live.puzzle.R;

import unnamed.BroadcastRegistry;
import unnamed.CollectManager;
import unnamed.CollectionIntent;
import unnamed.CourseManager;
import unnamed.FontScaleManager;
import unnamed.RuntimeProvider;
import unnamed.AppPreferences;
import unnamed.StatusBarUtils2;
import com.blankj.utilcode.util.BarUtils;
import unnamed.UmengStatistics;
import unnamed.UniQuestionState;

public class QuestionMoreDialogFragment extends FbDialogFragment {

    @ViewId(R.id.text_collect)
    private TextView textCollect;

    @ViewId(R.id.wrapper_collect)
    private ViewGroup wrapperCollect;

    @ViewId(R.id.btn_collect)
    private CheckedTextView btnCollect;

    @ViewId(R.id.font_bar)
    private FontBar fontBar;

    @ViewId(R.id.checked_theme)
    private CheckedTextView checkedTheme;

    @ViewId(R.id.wrapper_collect_container)
    private ViewGroup containerCollect;

    @ViewId(R.id.wrapper_content_root)
    private ViewGroup wrapperContent;

    /**
     * These fields are filled in afterViewsInflate. A missing id reads as -1, and isCollected
     * treats questionId -1 as not collected.
     */
    private int courseId;
    private int questionId;
    private int from;


    @Override
    public Dialog innerCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getFbActivity(), R.style.Fb_Dialog);
        LayoutInflater inflater = LayoutInflater.from(getFbActivity());
        View contentView = inflater.inflate(2131493771, null);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        View containerRoot = dialog.findViewById(R.id.container_root);
        containerRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides dismissing the dialog, a tap on the root un-pauses the UBB selector for
                // the activity and resets the shared UniQuestionState.
                QuestionMoreDialogFragment.this.dismiss();
                UbbSelectorPair.getInstance(QuestionMoreDialogFragment.this.getActivity()).setPaused(false);
                UniQuestionState.getInstance().reset();
            }
        });
        StatusBarUtils2.applyWindowStyle(dialog.getWindow());
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs in onStart, when the dialog window exists. It clears the window background and
        // removes the dim behind the panel.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setDimAmount(0f);
    }

    @Override
    public void afterViewsInflate(Dialog dialog) {
        super.afterViewsInflate(dialog);
        courseId = getArguments().getInt("course_id", -1);
        questionId = getArguments().getInt("questionId", -1);
        boolean enable = getArguments().getBoolean("action_enable", false);
        boolean hasCollect = getArguments().getBoolean("has_collect", false);
        from = getArguments().getInt("from", 0);

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) wrapperContent.getLayoutParams();
        // Moves the panel below the status bar and the title bar. For example, a 24px status bar
        // plus a 48px title bar gives a top margin of 72px.
        marginLayoutParams.topMargin= BarUtils.getStatusBarHeight() + getResources().getDimensionPixelOffset(R.dimen.title_bar_h);

        if (hasCollect) {
            // The collect state is read once here. Later changes arrive through the update.collect
            // broadcast handled in onBroadcast.
            updateCollectState();
            wrapperCollect.setEnabled(enable);
            wrapperCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // btnCollect is not toggled in this handler, so its checked state is the state
                    // before the tap. That state is passed to sendCollectEvent as
                    // isDeleteCollection.
                    if (btnCollect.isChecked()) {
                        UmengStatistics.getInstance().sendEvent(getActivity(), "fb_question_bar_collection");
                    } else {
                        UmengStatistics.getInstance().sendEvent(getActivity(), "fb_question_bar_cancel_collection");
                    }
                    sendCollectEvent(btnCollect.isChecked());

                }
            });
        } else {
            containerCollect.setVisibility(View.GONE);
        }

        //控件初始化
        fontBar.setDelegate(fontSize -> {
            setFontSize(fontSize);

        });

        // The bar starts at the stored level, and each change is saved at once through
        // setFontSize.
        fontBar.setDefaultFontSize(FontScaleManager.getInstance().getLevel());
        // Checked means the day theme. The click toggles the box and then flips the stored theme,
        // so both end on the same value before the activity is recreated.
        checkedTheme.setChecked(AppPreferences.getInstance().getTheme() == ThemePlugin.THEME.DAY);
        checkedTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStatistics.getInstance().sendEvent(getActivity(), "fb_question_bar_switch");
                checkedTheme.toggle();
                toggleTheme();
            }
        });

    }

    private static void setFontSize(int fontSize) {
        FontScaleManager.getInstance().setLevel(fontSize);
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // Adds update.collect to the listeners the base class registers. onBroadcast handles that
        // action and passes every other action on to super.
        return super.onCreateBroadcastConfig().addListener("update.collect", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("update.collect")) {
            updateCollectState();
        } else {
            super.onBroadcast(intent);
        }
    }

    private boolean isCollected() {
        // The lookup uses the current course prefix from CourseManager, not the courseId argument.
        return questionId != -1 && CollectManager.getInstance()
                .isCollected(CourseManager.getInstance()
                        .getCurrentPrefix(), questionId);
    }

    private void updateCollectState() {
        btnCollect.setChecked(isCollected());
        textCollect.setText(btnCollect.isChecked() ? "取消收藏" : "收藏本题");
    }

    /**
     * The intent gets the inverted flag. For example, a collected question gives
     * isDeleteCollection true, which builds CollectionIntent(false).
     */
    private void sendCollectEvent(boolean isDeleteCollection) {
        CollectionIntent intent = new CollectionIntent(!isDeleteCollection);
        mContextDelegate.registerBroadcast(intent);
    }

    private void toggleTheme() {
        // Reads the stored theme and picks the other one. Any value other than DAY becomes DAY.
        ThemePlugin.THEME themeType = AppPreferences.getInstance().getTheme() == ThemePlugin.THEME.DAY
                ? ThemePlugin.THEME.NIGHT : ThemePlugin.THEME.DAY;
        RuntimeProvider.getInstance().getPreferenceStore().setTheme(themeType);
        // The new theme takes effect when the activity is recreated.
        getActivity().recreate();
    }



    /**
     * Sets has_collect to true and stores the caller's action_enable and from values on top of the
     * base keys.
     */
    public static Bundle newArgsWithCollect(int courseId, int questionId, int positionX, boolean actionEnable,int from) {
        Bundle bundle = buildBaseArgs(courseId, questionId, positionX);
        bundle.putBoolean("action_enable", actionEnable);
        bundle.putBoolean("has_collect", true);
        bundle.putInt("from",from);
        return bundle;
    }

    public static Bundle newArgsWithoutCollect(int courseId, int questionId, int positionX, boolean actionEnable,int from) {
        // Starts from newArgs, whose action_enable default of true is replaced here by
        // actionEnable.
        Bundle bundle = newArgs(courseId, questionId, positionX);
        bundle.putBoolean("action_enable", actionEnable);
        bundle.putBoolean("has_collect", false);
        bundle.putInt("from",from);
        return bundle;
    }

    /**
     * This builder does not store "from", so afterViewsInflate falls back to 0.
     */
    public static Bundle newArgs(int courseId, int questionId, int positionX) {
        Bundle bundle = buildBaseArgs(courseId, questionId, positionX);
        bundle.putBoolean("action_enable", true);
        bundle.putBoolean("has_collect", false);
        return bundle;
    }

    public static Bundle newSimpleArgs(int courseId, int questionId, int positionX) {
        return newArgs(courseId, questionId, positionX);
    }


    /**
     * These keys must match the keys read in afterViewsInflate. Note that "questionId" is camel
     * case, while the other keys use underscores.
     */
    private static Bundle buildBaseArgs(int courseId, int questionId, int positionX) {
        Bundle bundle = new Bundle();
        bundle.putInt("course_id", courseId);
        bundle.putInt("questionId", questionId);
        bundle.putInt("position_x", positionX);
        return bundle;
    }
}
