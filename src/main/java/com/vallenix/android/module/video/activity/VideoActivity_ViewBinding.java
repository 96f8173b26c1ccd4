/*
 * Connects the views of the video-playback screen to fields on VideoActivity and later disconnects
 * them, acting as the Unbinder for that activity. The constructor looks up each view by resource
 * id inside the given root view and writes it straight into an activity field; this works because
 * the binding shares the activity's package. The string beside each id names the field it fills.
 * unbind reverses every assignment and drops the target, and it can succeed only once per binding.
 * LiveActivity_ViewBinding and OfflinePlayActivity_ViewBinding extend this class, calling this
 * constructor first and this unbind last.
 */
package com.vallenix.android.module.video.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.module.video.view.KeynoteContainer;
import com.vallenix.android.module.video.view.VideoView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import unnamed.R;
import unnamed.ViewFinder;

public class VideoActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields were filled. It is private, so each subclass binding stores its
     * own reference alongside this one. unbind sets it to null to mark the bindings as cleared.
     */
    private VideoActivity target;

    /**
     * Takes the activity and the root view that holds every id below; the view is only searched
     * and is not kept in a field, so after construction the binding refers only to the activity.
     */
    @UiThread
    public VideoActivity_ViewBinding(VideoActivity videoActivity, View view) {
        this.target = videoActivity;
        // Each lookup passes the root view, a resource id, a description naming the target field,
        // and, for typed fields, the class the view is expected to be. Fields bound with
        // findRequiredView take a plain View. Adding a bound view means adding a line here and a
        // matching null assignment in unbind.
        videoActivity.playAreaWrapper = ViewFinder.findRequiredViewAsType(view, R.id.play_area_wrapper, "field 'playAreaWrapper'", ViewGroup.class);
        videoActivity.playArea = ViewFinder.findRequiredViewAsType(view, R.id.play_area, "field 'playArea'", ViewGroup.class);
        videoActivity.chatArea = ViewFinder.findRequiredViewAsType(view, R.id.chat_area, "field 'chatArea'", ViewGroup.class);
        videoActivity.chatInputArea = ViewFinder.findRequiredViewAsType(view, R.id.chat_input_area, "field 'chatInputArea'", ViewGroup.class);
        videoActivity.keynoteWrapperView = ViewFinder.findRequiredViewAsType(view, R.id.keynote_wrapper, "field 'keynoteWrapperView'", KeynoteContainer.class);
        // The field named videoContainer takes the keynote_container id, while keynoteContainer
        // takes keynote_inner_container, so keep this pairing when editing either the fields or
        // the layout.
        videoActivity.videoContainer = ViewFinder.findRequiredViewAsType(view, R.id.keynote_container, "field 'videoContainer'", ViewGroup.class);
        videoActivity.keynoteContainer = ViewFinder.findRequiredViewAsType(view, R.id.keynote_inner_container, "field 'keynoteContainer'", ViewGroup.class);
        videoActivity.refreshKeynoteContainer = ViewFinder.findRequiredViewAsType(view, R.id.refresh_keynote_container, "field 'refreshKeynoteContainer'", ViewGroup.class);
        videoActivity.coverContainer = ViewFinder.findRequiredViewAsType(view, R.id.cover_page, "field 'coverContainer'", ViewGroup.class);
        videoActivity.keynoteReloadView = ViewFinder.findRequiredView(view, R.id.keynote_reload, "field 'keynoteReloadView'");
        videoActivity.titleBarContainer = ViewFinder.findRequiredView(view, R.id.title_bar, "field 'titleBarContainer'");
        // The landscape and portrait title bars are separate fields looked up in the same pass, so
        // one layout supplies both variants together.
        videoActivity.titleBarLand = ViewFinder.findRequiredViewAsType(view, R.id.title_bar_land, "field 'titleBarLand'", RelativeLayout.class);
        videoActivity.landBarTitle = ViewFinder.findRequiredViewAsType(view, R.id.land_bar_title, "field 'landBarTitle'", TextView.class);
        videoActivity.landBarBackView = ViewFinder.findRequiredView(view, R.id.land_bar_back, "field 'landBarBackView'");
        videoActivity.titleBarPort = ViewFinder.findRequiredViewAsType(view, R.id.title_bar_port, "field 'titleBarPort'", RelativeLayout.class);
        videoActivity.bottomBar = ViewFinder.findRequiredViewAsType(view, R.id.bottom_bar, "field 'bottomBar'", ViewGroup.class);
        videoActivity.backPortView = ViewFinder.findRequiredView(view, R.id.back_port, "field 'backPortView'");
        videoActivity.barMaskView = ViewFinder.findRequiredView(view, R.id.video_bar_mask, "field 'barMaskView'");
        videoActivity.coverEpisodeTitleView = ViewFinder.findRequiredViewAsType(view, R.id.cover_episode_title, "field 'coverEpisodeTitleView'", TextView.class);
        videoActivity.coverLoadProgressView = ViewFinder.findRequiredViewAsType(view, R.id.cover_load_progress, "field 'coverLoadProgressView'", ProgressBar.class);
        videoActivity.coverTeacherNameView = ViewFinder.findRequiredViewAsType(view, R.id.cover_teacher_name, "field 'coverTeacherNameView'", TextView.class);
        videoActivity.coverEpisodeTimeView = ViewFinder.findRequiredViewAsType(view, R.id.cover_episode_time, "field 'coverEpisodeTimeView'", TextView.class);
        videoActivity.keynoteView = ViewFinder.findRequiredViewAsType(view, R.id.keynote_view, "field 'keynoteView'", ImageView.class);
        // The portrait chat tabs use the SmartTabLayout library type and the pages use an AndroidX
        // ViewPager; the class arguments here must match the widgets declared in the layout.
        videoActivity.chatPortTabs = ViewFinder.findRequiredViewAsType(view, R.id.chat_port_tabs, "field 'chatPortTabs'", SmartTabLayout.class);
        videoActivity.chatPortContainer = ViewFinder.findRequiredViewAsType(view, R.id.chat_port_main_container, "field 'chatPortContainer'", ViewPager.class);
        videoActivity.chatInputView = ViewFinder.findRequiredViewAsType(view, R.id.chat_input, "field 'chatInputView'", EditText.class);
        videoActivity.chatSwitchView = ViewFinder.findRequiredViewAsType(view, R.id.play_chat_switch, "field 'chatSwitchView'", ImageView.class);
        videoActivity.landRightContainer = ViewFinder.findRequiredViewAsType(view, R.id.right_container_land, "field 'landRightContainer'", ViewGroup.class);
        videoActivity.topTipContainer = ViewFinder.findRequiredView(view, R.id.video_top_tip, "field 'topTipContainer'");
        videoActivity.topMessageLandView = ViewFinder.findRequiredViewAsType(view, R.id.chat_top_message_land, "field 'topMessageLandView'", TextView.class);
        videoActivity.landGuideView = ViewFinder.findRequiredView(view, R.id.land_play_guide, "field 'landGuideView'");
        videoActivity.portGuideView = ViewFinder.findRequiredView(view, R.id.port_play_guide, "field 'portGuideView'");
        videoActivity.portFavoriteSwitch = ViewFinder.findRequiredViewAsType(view, R.id.port_favorite_switch, "field 'portFavoriteSwitch'", ImageView.class);
        videoActivity.landFavoriteSwitch = ViewFinder.findRequiredViewAsType(view, R.id.land_favorite_switch, "field 'landFavoriteSwitch'", ImageView.class);
        videoActivity.landLockSwitch = ViewFinder.findRequiredViewAsType(view, R.id.land_lock_switch, "field 'landLockSwitch'", ImageView.class);
        videoActivity.playAreaMask = ViewFinder.findRequiredView(view, R.id.play_area_mask, "field 'playAreaMask'");
        videoActivity.landBarMoreView = ViewFinder.findRequiredView(view, R.id.land_bar_more, "field 'landBarMoreView'");
        videoActivity.moreMenu = ViewFinder.findRequiredViewAsType(view, R.id.more_menu, "field 'moreMenu'", ViewGroup.class);
        videoActivity.brightnessBar = ViewFinder.findRequiredViewAsType(view, R.id.more_menu_brightness_bar, "field 'brightnessBar'", SeekBar.class);
        videoActivity.controllerContainer = ViewFinder.findRequiredViewAsType(view, R.id.controller_container, "field 'controllerContainer'", ViewGroup.class);
        videoActivity.controllerTipTextView = ViewFinder.findRequiredViewAsType(view, R.id.controller_tip, "field 'controllerTipTextView'", TextView.class);
        videoActivity.controllerImageView = ViewFinder.findRequiredViewAsType(view, R.id.controller_img, "field 'controllerImageView'", ImageView.class);
        // Bound to the controller_seekbar id but typed only as ProgressBar, which is the parent
        // class of SeekBar, so the field exposes progress without the seek API.
        videoActivity.controllerProgressBar = ViewFinder.findRequiredViewAsType(view, R.id.controller_seekbar, "field 'controllerProgressBar'", ProgressBar.class);
        // The question group binds the bar, the option and answer lists as LinearLayouts, the
        // submit control as a plain View, and the summary wrapper with its answering, users and
        // rate texts.
        videoActivity.questionBar = ViewFinder.findRequiredViewAsType(view, R.id.video_question_bar, "field 'questionBar'", ViewGroup.class);
        videoActivity.questionOptionsContainer = ViewFinder.findRequiredViewAsType(view, R.id.video_question_options, "field 'questionOptionsContainer'", LinearLayout.class);
        videoActivity.questionSubmitView = ViewFinder.findRequiredView(view, R.id.video_question_submit, "field 'questionSubmitView'");
        videoActivity.questionSummaryContainer = ViewFinder.findRequiredViewAsType(view, R.id.video_question_summary_container, "field 'questionSummaryContainer'", ViewGroup.class);
        videoActivity.questionSummaryWrapper = ViewFinder.findRequiredViewAsType(view, R.id.video_question_summary_wrapper, "field 'questionSummaryWrapper'", ViewGroup.class);
        videoActivity.questionAnsweringView = ViewFinder.findRequiredViewAsType(view, R.id.video_question_answering, "field 'questionAnsweringView'", TextView.class);
        videoActivity.questionUsersContainer = ViewFinder.findRequiredViewAsType(view, R.id.video_question_users_container, "field 'questionUsersContainer'", ViewGroup.class);
        videoActivity.questionUsersView = ViewFinder.findRequiredViewAsType(view, R.id.video_question_summary_users, "field 'questionUsersView'", TextView.class);
        videoActivity.questionRateView = ViewFinder.findRequiredViewAsType(view, R.id.video_question_summary_rate, "field 'questionRateView'", TextView.class);
        videoActivity.questionAnswerContainer = ViewFinder.findRequiredViewAsType(view, R.id.video_question_answers, "field 'questionAnswerContainer'", LinearLayout.class);
        // Two VideoView fields are bound: videoBigView here and videoTeacherView further down,
        // both using the custom VideoView type from the video view package.
        videoActivity.videoBigView = ViewFinder.findRequiredViewAsType(view, R.id.video_big_view, "field 'videoBigView'", VideoView.class);
        // The microphone capture switches use live_mic ids but are bound in this base class, so
        // the offline subclass's layout is searched for them as well.
        videoActivity.videoCaptureSwitchLandView = ViewFinder.findRequiredViewAsType(view, R.id.live_mic_video_land, "field 'videoCaptureSwitchLandView'", ImageView.class);
        videoActivity.videoCaptureSwitchPortView = ViewFinder.findRequiredViewAsType(view, R.id.live_mic_video_port, "field 'videoCaptureSwitchPortView'", ImageView.class);
        videoActivity.videoBigSwitchLandView = ViewFinder.findRequiredViewAsType(view, R.id.video_big_switch_land, "field 'videoBigSwitchLandView'", ImageView.class);
        videoActivity.videoBigSwitchPortView = ViewFinder.findRequiredViewAsType(view, R.id.video_big_switch_port, "field 'videoBigSwitchPortView'", ImageView.class);
        // The landscape teacher area, its name and online labels, the student mic area and name,
        // and the queue switch, ListView and divider form the landscape microphone group.
        videoActivity.teacherStatusLandArea = ViewFinder.findRequiredViewAsType(view, R.id.mic_teacher_area_land, "field 'teacherStatusLandArea'", ViewGroup.class);
        videoActivity.videoTeacherStatusView = ViewFinder.findRequiredViewAsType(view, R.id.mic_teacher_video_little_switch, "field 'videoTeacherStatusView'", ImageView.class);
        videoActivity.videoTeacherView = ViewFinder.findRequiredViewAsType(view, R.id.video_teacher, "field 'videoTeacherView'", VideoView.class);
        videoActivity.teacherNameViewLand = ViewFinder.findRequiredViewAsType(view, R.id.mic_teacher_name_land, "field 'teacherNameViewLand'", TextView.class);
        videoActivity.teacherOnlineViewLand = ViewFinder.findRequiredViewAsType(view, R.id.mic_teacher_name_online_land, "field 'teacherOnlineViewLand'", TextView.class);
        videoActivity.studentMicAreaLand = ViewFinder.findRequiredViewAsType(view, R.id.mic_student_area_land, "field 'studentMicAreaLand'", ViewGroup.class);
        videoActivity.studentNameViewLand = ViewFinder.findRequiredViewAsType(view, R.id.mic_student_name_land, "field 'studentNameViewLand'", TextView.class);
        videoActivity.micQueueSwitchViewLand = ViewFinder.findRequiredViewAsType(view, R.id.mic_queue_switch_land, "field 'micQueueSwitchViewLand'", ImageView.class);
        videoActivity.micQueueListLand = ViewFinder.findRequiredViewAsType(view, R.id.mic_queue_land, "field 'micQueueListLand'", ListView.class);
        videoActivity.micQueueDividerLand = ViewFinder.findRequiredView(view, R.id.mic_queue_land_divider, "field 'micQueueDividerLand'");
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoActivity videoActivity = this.target;
        // A second unbind finds the target already null and throws IllegalStateException instead
        // of quietly doing nothing.
        if (videoActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropping the reference means this binding no longer holds the activity, while the local
        // copy still reaches it for the field resets below.
        this.target = null;
        // Every field set in the constructor is reset to null here in the same order, so the
        // activity stops referencing views of the old hierarchy; activity code that reads these
        // fields after unbind gets null.
        videoActivity.playAreaWrapper = null;
        videoActivity.playArea = null;
        videoActivity.chatArea = null;
        videoActivity.chatInputArea = null;
        videoActivity.keynoteWrapperView = null;
        videoActivity.videoContainer = null;
        videoActivity.keynoteContainer = null;
        videoActivity.refreshKeynoteContainer = null;
        videoActivity.coverContainer = null;
        videoActivity.keynoteReloadView = null;
        videoActivity.titleBarContainer = null;
        videoActivity.titleBarLand = null;
        videoActivity.landBarTitle = null;
        videoActivity.landBarBackView = null;
        videoActivity.titleBarPort = null;
        videoActivity.bottomBar = null;
        videoActivity.backPortView = null;
        videoActivity.barMaskView = null;
        videoActivity.coverEpisodeTitleView = null;
        videoActivity.coverLoadProgressView = null;
        videoActivity.coverTeacherNameView = null;
        videoActivity.coverEpisodeTimeView = null;
        videoActivity.keynoteView = null;
        videoActivity.chatPortTabs = null;
        videoActivity.chatPortContainer = null;
        videoActivity.chatInputView = null;
        videoActivity.chatSwitchView = null;
        videoActivity.landRightContainer = null;
        videoActivity.topTipContainer = null;
        videoActivity.topMessageLandView = null;
        videoActivity.landGuideView = null;
        videoActivity.portGuideView = null;
        videoActivity.portFavoriteSwitch = null;
        videoActivity.landFavoriteSwitch = null;
        videoActivity.landLockSwitch = null;
        videoActivity.playAreaMask = null;
        videoActivity.landBarMoreView = null;
        videoActivity.moreMenu = null;
        videoActivity.brightnessBar = null;
        videoActivity.controllerContainer = null;
        videoActivity.controllerTipTextView = null;
        videoActivity.controllerImageView = null;
        videoActivity.controllerProgressBar = null;
        videoActivity.questionBar = null;
        videoActivity.questionOptionsContainer = null;
        videoActivity.questionSubmitView = null;
        videoActivity.questionSummaryContainer = null;
        videoActivity.questionSummaryWrapper = null;
        videoActivity.questionAnsweringView = null;
        videoActivity.questionUsersContainer = null;
        videoActivity.questionUsersView = null;
        videoActivity.questionRateView = null;
        videoActivity.questionAnswerContainer = null;
        videoActivity.videoBigView = null;
        videoActivity.videoCaptureSwitchLandView = null;
        videoActivity.videoCaptureSwitchPortView = null;
        videoActivity.videoBigSwitchLandView = null;
        videoActivity.videoBigSwitchPortView = null;
        videoActivity.teacherStatusLandArea = null;
        videoActivity.videoTeacherStatusView = null;
        videoActivity.videoTeacherView = null;
        videoActivity.teacherNameViewLand = null;
        videoActivity.teacherOnlineViewLand = null;
        videoActivity.studentMicAreaLand = null;
        videoActivity.studentNameViewLand = null;
        videoActivity.micQueueSwitchViewLand = null;
        videoActivity.micQueueListLand = null;
        // This is the last field; the class has no parent binding to delegate to, so unbind ends
        // here.
        videoActivity.micQueueDividerLand = null;
    }
}
