/*
 * Lets the user score and comment on one episode, then returns the new comment to the calling
 * screen. onCreate fills the header from the episode passed in, keeps the submit button disabled
 * until a nonzero score is set, and restricts the text input. The submit button posts through
 * EpisodeCommentPostApi; on success the activity finishes with RESULT_OK and a locally built
 * EpisodeComment. Pressing back with any score or text opens NoSubmitDialog, and its confirmation
 * arrives as a "DIALOG_BUTTON_CLICKED" broadcast handled in onBroadcast. The from value picks
 * which statistics events are logged.
 */
package com.vallenix.android.ke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.BaseEpisode;
import com.vallenix.android.business.ke.data.DataInfo;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.ke.api.EpisodeCommentPostApi;
import com.vallenix.android.ke.data.EpisodeComment;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.ui.RatingBar;
import com.joooonho.SelectableRoundedImageView;

import unnamed.AppResources;
import unnamed.BroadcastRegistry;
import unnamed.DateUtils2;
import unnamed.DialogButtonClickIntent;
import unnamed.ImageLoader;
import unnamed.ImageUrls2;
import unnamed.StatLogger;
import unnamed.ToastUtils;
import unnamed.TouristSession;
import unnamed.UserSession;

@Route({"/{kePrefix}/episode/comment/edit/{episodeId}"})
public class EpisodeCommentActivity extends BaseActivity {
    @PathVariable
    private long episodeId;
    @PathVariable
    private String kePrefix;
    @RequestParam
    private BaseEpisode baseEpisode;
    @RequestParam
    private int bizType;
    @BindView
    SelectableRoundedImageView avatarImageView;
    @BindView
    EditText commentInputView;
    @BindView
    TextView commentNumberView;
    // While left at its empty default it matches neither "live" nor "offline", so no page or
    // submit events are logged.
    @RequestParam
    private String from = "";
    @BindView
    RatingBar scoreBar;
    private Teacher teacher;
    @BindView
    TextView teacherNameView;
    @BindView
    TextView timeView;
    @BindView
    TitleBar titleBar;
    @BindView
    TextView titleView;
    // Read from the user session in onCreate and copied into the comment that is returned on
    // success.
    private int userId;

    // Confirms leaving with unsaved input; the label texts come from overridable methods, so a
    // subclass can change them without touching the label getters.
    public static class NoSubmitDialog extends FbAlertDialogFragment {
        @Override
        public CharSequence getNegativeButtonLabel() {
            return getNegativeText();
        }

        @Override
        public CharSequence getPositiveButtonLabel() {
            return getPositiveText();
        }

        @Override
        public String getTitle() {
            return getString(AppResources.StringIds.comment_exit_tip);
        }

        protected String getPositiveText() {
            return "确定";
        }

        protected String getNegativeText() {
            return "取消";
        }
    }

    // Progress dialog shown while the post is in flight; it is dismissed on failure, while success
    // finishes the activity.
    public static class SubmitDialog extends FbProgressDialogFragment {
        @Override
        public String getLoadingMessage() {
            return getString(AppResources.StringIds.submitting);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An episode id of 0 is treated as an illegal call.
        if (this.baseEpisode.getId() == 0) {
            Toast.makeText(getActivity(), AppResources.StringIds.illegal_call, Toast.LENGTH_SHORT).show();
            // The return matters: without it the code below would keep filling views for an
            // episode already rejected as invalid.
            finish();
            return;
        }
        this.teacher = this.baseEpisode.getTeacher();
        if (this.from.equals("live")) {
            StatLogger.getInstance().trackEvent(getActivity(), "fb_comment_live_pageshow");
        } else if (this.from.equals("offline")) {
            StatLogger.getInstance().trackEvent(getActivity(), "fb_comment_pageshow");
        }
        this.teacherNameView.setText(this.teacher.getName());
        ImageLoader.loadImage(this.avatarImageView, ImageUrls2.getImageUrl(this.teacher.getAvatar()));
        this.titleView.setText(this.baseEpisode.getTitle());
        this.timeView.setText(DateUtils2.formatDateRangeWithTime(this.baseEpisode.getStartTime(), this.baseEpisode.getEndTime()));
        this.userId = UserSession.getInstance().getUserId();
        // Starts disabled to match the zero score set below; the score listener is the only thing
        // that enables it.
        this.titleBar.setRightEnabled(false);
        this.titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onRightClick() {
                // A tourist login gets a prompt and never reaches submission or the stats events.
                if (UserSession.getInstance().isTouristLoggedIn()) {
                    TouristSession.showTouristPrompt(EpisodeCommentActivity.this.getActivity());
                    return;
                }
                if (EpisodeCommentActivity.this.from.equals("live")) {
                    StatLogger.getInstance().trackEvent(EpisodeCommentActivity.this.getActivity(), "fb_comment_live_access_complete_evaluate");
                } else if (EpisodeCommentActivity.this.from.equals("offline")) {
                    StatLogger.getInstance().trackEvent(EpisodeCommentActivity.this.getActivity(), "fb_comment_access_complete_evaluate");
                }
                // Submission also requires a nonzero score, guarding the case where the button is
                // clicked while the score is still 0.
                if (EpisodeCommentActivity.this.scoreBar.getScore() != 0.0f) {
                    EpisodeCommentActivity.this.submitComment();
                }
            }
        });
        // Reset so the rating starts empty, consistent with the disabled submit button.
        this.scoreBar.setScore(0.0f);
        this.scoreBar.setOnScoreChanged(new RatingBar.ScoreChangedListener() {
            @Override
            public void scoreChanged(float score) {
                if (score == 0.0f) {
                    EpisodeCommentActivity.this.titleBar.setRightEnabled(false);
                } else {
                    EpisodeCommentActivity.this.titleBar.setRightEnabled(true);
                }
            }
        });
        // Rejects input containing surrogate (type 19) or other-symbol (type 28) characters, e.g. emoji
        InputFilter charTypeFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // One matching character rejects the whole inserted chunk: returning "" drops all
                // of source[start, end), while null keeps it unchanged. Pasting three plain
                // letters plus one symbol inserts nothing.
                int i = start;
                while (i < end) {
                    int type = Character.getType(source.charAt(i));
                    if (type == 19 || type == 28) {
                        return "";
                    }
                    i++;
                }
                return null;
            }
        };
        // The character filter runs first, then the input is capped at 140 characters.
        this.commentInputView.setFilters(new InputFilter[]{charTypeFilter, new InputFilter.LengthFilter(140)});
        this.commentInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against the cap, e.g. 12 characters give "12/140";
                // length counts UTF-16 units.
                EpisodeCommentActivity.this.commentNumberView.setText(s.toString().length() + "/140");
            }
        });
    }

    @Override
    public void onBackPressed() {
        StatLogger.getInstance().trackEvent(getActivity(), "fb_comment_edit_back_alert");
        float score = this.scoreBar.getScore();
        int length = this.commentInputView.getEditableText().toString().length();
        // A score of 0 with empty text finishes at once; a score of 3, or any typed text, asks for
        // confirmation first.
        if (score > 0.0f || length > 0) {
            this.mContextDelegate.showDialog(NoSubmitDialog.class);
        } else {
            finish();
        }
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // Registers this activity for dialog button broadcasts so the NoSubmitDialog choice
        // reaches onBroadcast.
        return super.onCreateBroadcastConfig().addListener("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        boolean consumed = false;
        // Only a button broadcast belonging to this activity's NoSubmitDialog is consumed; every
        // other broadcast goes to the base class.
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED") && new DialogButtonClickIntent(intent).isDialogOf(this, NoSubmitDialog.class)) {
            consumed = true;
            StatLogger.getInstance().trackEvent(getActivity(), "fb_comment_edit_force_back");
            // The caller gets no comment back.
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
        if (!consumed) {
            super.onBroadcast(intent);
        }
    }

    @Override
    public int getLayoutId() {
        return AppResources.LayoutRes.activity_episode_comment;
    }

    private void submitComment() {
        // Score and text are captured once here, so the request and the returned comment use the
        // values present at submit time.
        final float score = this.scoreBar.getScore();
        final String content = this.commentInputView.getEditableText().toString();
        this.mContextDelegate.showDialog(SubmitDialog.class);
        // The episode id that is sent comes from baseEpisode, the same id checked in onCreate.
        new EpisodeCommentPostApi(this.kePrefix, this.baseEpisode.getId(), content, score, this.bizType) {
            @Override
            public void onSuccess(Object rsp) {
                handleSubmitResult((DataInfo) rsp);
            }

            protected void handleSubmitResult(DataInfo dataInfo) {
                super.onSuccess(dataInfo);
                // Any code other than 1 counts as failure: the server message is shown and
                // onFailed(null) dismisses the progress dialog while keeping the screen open.
                if (dataInfo.getCode() != 1) {
                    ToastUtils.show(dataInfo.getMsg());
                    onFailed(null);
                    return;
                }
                StatLogger.getInstance().trackEvent(EpisodeCommentActivity.this.getBaseContext(), "comment_edit_submit_success");
                Toast.makeText(EpisodeCommentActivity.this.getActivity(), AppResources.StringIds.submit_success, Toast.LENGTH_SHORT).show();
                // Built locally from the submitted values instead of from the response.
                EpisodeComment thisComment = new EpisodeComment();
                thisComment.setEpisodeId(EpisodeCommentActivity.this.baseEpisode.getId());
                thisComment.setUserId(EpisodeCommentActivity.this.userId);
                thisComment.setFiveGradeScore(score);
                thisComment.setCreatedTime(System.currentTimeMillis());
                thisComment.setComment(content);
                Intent intent = new Intent();
                intent.putExtra("comment", thisComment);
                // The caller receives a locally built comment under "comment", with the device
                // clock as its creation time.
                EpisodeCommentActivity.this.setResult(RESULT_OK, intent);
                EpisodeCommentActivity.this.finish();
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                // Dismissing the progress dialog leaves the screen open with its input, so the
                // user can submit again.
                EpisodeCommentActivity.this.mContextDelegate.dismissDialog(SubmitDialog.class);
            }
        }.call(getActivity());
    }
}
