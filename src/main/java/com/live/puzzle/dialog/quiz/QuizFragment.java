/*
 * Shows one three-option quiz round in one of two states: a question with a countdown ring, or the
 * answer with per-option vote counts and a revive count. The host calls setData first;
 * onActivityCreated then reads the player's alive flag from LiveStateManager and updateView draws
 * whichever state was set. A tap locks the buttons and posts QUIZ_ANSWER_DO_ACTION on EventBus.
 * The reply comes back as QUIZ_ANSWER_DO_SUCCESS or QUIZ_ANSWER_DO_FAILED, matched by question id,
 * and either records the choice in LiveStateManager or unlocks the buttons. Removal is requested
 * through QUIZ_REMOVE_FRAGMENT events carrying a delay.
 */
package com.live.puzzle.dialog.quiz;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.liulishuo.magicprogresswidget.MagicProgressCircle;
import com.live.puzzle.R;
import com.live.puzzle.manager.LiveStateManager;
import com.live.puzzle.model.Answer;
import com.live.puzzle.model.CommonEvent;
import com.live.puzzle.model.Question;
import com.live.puzzle.socket.MessageManager;
import com.live.puzzle.sound.MediaSoundManager;
import com.live.puzzle.sound.TYPE_SOUND;
import com.live.puzzle.toast.ToastManager;
import com.live.puzzle.ui.BaseFragment;
import com.live.puzzle.utils.VibratorUtil;
import com.live.puzzle.widget.AnimTextView;
import com.live.puzzle.widget.RatioButton;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AnimationSequence;
import org.greenrobot.eventbus.EventBus;
import unnamed.LogUtil;
import org.greenrobot.eventbus.Subscribe;

public class QuizFragment extends BaseFragment {
  public static final int STATE_QUESTION = 1;
  public static final int STATE_ANSWER = 2;
  @BindView(R.id.tvMessage) TextView tvMessage;
  @BindView(R.id.answer0) RatioButton answer0;
  @BindView(R.id.answer1) RatioButton answer1;
  @BindView(R.id.answer2) RatioButton answer2;
  @BindView(R.id.answer0_relive) TextView answerRelive0;
  @BindView(R.id.answer1_relive) TextView answerRelive1;
  @BindView(R.id.answer2_relive) TextView answerRelive2;
  @BindView(R.id.progressCircle) MagicProgressCircle progressCircle;
  @BindView(R.id.tvNumber) AnimTextView tvNumber;
  @BindView(R.id.ivCircle) ImageView ivCircle;
  @BindView(R.id.layoutCountDown) RelativeLayout layoutCountDown;
  @BindView(R.id.tvOnline) TextView tvOnline;

  Unbinder unbinder;

  private Question mQuestion;
  private Answer mAnswer;
  /**
   * Default only until onActivityCreated copies the value from LiveStateManager; when false, taps
   * produce the OUT feedback and send nothing.
   */
  private boolean isAlive = true;
  /**
   * Starts at -1, matching neither STATE_QUESTION nor STATE_ANSWER, so updateView draws nothing
   * unless setData ran before onActivityCreated.
   */
  private int mState = -1;
  /**
   * Kept in a field so onDetach can cancel a countdown that is still running.
   */
  private AnimatorSet animatorSet;

  /**
   * Button i shows option i of the question or answer option list, which is why both validity
   * checks demand exactly three options. It stays null until onCreateView runs.
   */
  private RatioButton[] ratioButtons;

  public static QuizFragment getInstance() {
    QuizFragment fragment = new QuizFragment();
    return fragment;
  }

  @Override public View createView(Context context, LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.fragment_quiz, container, false);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    unbinder = ButterKnife.bind(this, view);
    ratioButtons = new RatioButton[] { answer0, answer1, answer2 };
    return view;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // setData must already have run, because updateView reads mState, mQuestion and mAnswer, and
    // nothing else calls it.
    isAlive = LiveStateManager.getInstance().isAlive();
    updateView();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Events only arrive between onStart and onStop, so an answer result posted while the fragment
    // is stopped is never seen here.
    EventBus.getDefault().register(QuizFragment.this);
  }

  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(QuizFragment.this);
  }

  @Override public void onDetach() {
    // Stops the ring and number animation together. In the answer state the answer shown is then
    // handed on in a QUIZ_ANSWER_CLOSE event.
    if (animatorSet != null && animatorSet.isRunning()) {
      animatorSet.cancel();
    }
    if (mState == STATE_ANSWER) {
      CommonEvent commonEvent = new CommonEvent();
      commonEvent.action = "QUIZ_ANSWER_CLOSE";
      commonEvent.answer = mAnswer;
      EventBus.getDefault().post(commonEvent);
    }
    super.onDetach();
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventFragmentMainThread(MessageManager.MessageEvent messageEvent) {
    if (messageEvent == null) {
      return;
    }
    switch (messageEvent.action) {
      case "totalLive":
        // The field is set to null by unbind after onDestroyView, and a count may still arrive
        // before onStop.
        if (tvOnline != null) {
          tvOnline.setText(String.valueOf(messageEvent.count));
        }
        break;
    }
  }
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(CommonEvent commonEvent) {
    if (commonEvent == null) {
      return;
    }
    switch (commonEvent.action) {
      case "QUIZ_ANSWER_DO_FAILED":
        // Results for any other question id are ignored, so a late reply for an earlier round
        // cannot change these buttons.
        if (isQuestionValid() && commonEvent.question != null) {
          if (mQuestion.getQuestionId() == commonEvent.question.getQuestionId()) {
            resetButtonFakeChecked();
          }
        }
        break;
      case "QUIZ_ANSWER_DO_SUCCESS":
        if (isQuestionValid() && commonEvent.question != null) {
          if (mQuestion.getQuestionId() == commonEvent.question.getQuestionId()) {
            checkButton(commonEvent.question);
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * The state is always overwritten, but a null question or answer keeps the previous one. Nothing
   * is redrawn here.
   */
  public void setData(int state, Question question, Answer answer) {
    this.mState = state;
    if (question != null) {
      this.mQuestion = question;
    }
    if (answer != null) {
      LogUtil.log(String.format("Answer total:%s, correct:%s, recover:%s", answer.getTotalPassUsers()
          , answer.getCorrectUsers(), answer.getRecoverUsers()));
      this.mAnswer = answer;
    }
  }

  private boolean isQuestionValid() {
    return mQuestion != null && mQuestion.getOptionList() != null && mQuestion.getOptionList().size() == 3;
  }

  private boolean isAnswerValid() {
    return mAnswer != null && mAnswer.getStats() != null && mAnswer.getStats().size() == 3 && mAnswer.getOptionList().size() == 3;
  }

  private void updateView() {
    if (mState == STATE_QUESTION && tvMessage != null) {
      if (isQuestionValid()) {
        tvMessage.setText(mQuestion.getDesc());
        if (isAlive) {
          showButtonUnchecked();
        } else {
          showButtonDisabled();
        }

        // A non-positive answer time is replaced by 10 seconds and written back into the question
        // object.
        if (mQuestion.getAnswerTime() <= 0) {
          mQuestion.setAnswerTime(10);
        }
        startCircleCountAnim(mQuestion.getAnswerTime(), true);
      }
    } else if (mState == STATE_ANSWER && tvMessage != null) {
      String countAppender = "人复活";
      // Show statics
      if (isAnswerValid()) {
        tvMessage.setText(mAnswer.getDesc());

        if (isAlive) {
          // The option saved by checkButton after a successful submit, read back by question id.
          // The toast and the sound depend on whether it equals the correct option.
          int userSelect = LiveStateManager.getInstance().getCheckOption(mAnswer.getQuestionId());
          mAnswer.setUserAnswerDoStatus(LiveStateManager.getInstance().getAnswerDoStatus(mAnswer.getQuestionId()));
          showButtonCorrectWrong(userSelect);
          if (mAnswer.getCorrectOption() == userSelect) {
            ToastManager.show(getActivity(), ToastManager.TYPE_TOAST.CORRECT);
            MediaSoundManager.getInstance().play(TYPE_SOUND.CORRECT);
          } else {
            ToastManager.show(getActivity(), ToastManager.TYPE_TOAST.WRONG);
            MediaSoundManager.getInstance().play(TYPE_SOUND.WRONG);
          }
        } else {
          // An eliminated player has -1 stored for this question, and -1 matches no button, so no
          // option is marked as their wrong pick.
          LiveStateManager.getInstance().setCheckOption(-1, mAnswer.getQuestionId(), -1);
          showButtonCorrectWrong(-1);
        }
        TextView correctRelive = null;

        // All three labels are hidden first, so only the correct option's label can show. If the
        // correct option is outside 0 to 2, they all stay hidden.
        answerRelive0.setVisibility(View.GONE);
        answerRelive1.setVisibility(View.GONE);
        answerRelive2.setVisibility(View.GONE);
        switch (mAnswer.getCorrectOption()) {
          case 0:
            correctRelive = answerRelive0;
            break;
          case 1:
            correctRelive = answerRelive1;
            break;
          case 2:
            correctRelive = answerRelive2;
            break;
        }

        if (correctRelive != null) {
          if (mAnswer.getRecoverUsers() > 0) {
            correctRelive.setText(formatCount(mAnswer.getRecoverUsers()) + countAppender);
            correctRelive.setVisibility(View.VISIBLE);
          } else {
            correctRelive.setVisibility(View.GONE);
          }
        }
      }

      // Posted even when the answer data fails validation, so the host still removes the fragment
      // after six seconds.
      postRemoveMeEvent(6000L);
    }
  }

  /**
   * Counts of 10000 or more become tens of thousands with one truncated decimal. Example: 12500
   * leaves remain 2500, giving "1.2万". For 30800, remain is 800, which is below 1000, so the
   * result is "3万" with no ".0".
   */
  private String formatCount(int count) {
    if (count < 10000) {
      return "" + count;
    }
    int remain = count % 10000;
    if (remain < 1000) {
      return (count / 10000) + "万";
    } else {
      return String.format("%s.%s万", (count / 10000), (remain / 1000));
    }
  }

  /**
   * The ring fills from 0 to 1 while the number counts down from time to 0. Both run over (time +
   * 1) * 1000 ms, so 10 seconds gives 11000 ms. The only caller passes true.
   */
  private void startCircleCountAnim(int time, boolean isQuestionAnim) {
    progressCircle.setPercent(0);

    tvNumber.setProgress(time);

    ObjectAnimator circleAnim = ObjectAnimator.ofFloat(progressCircle, "percent",
        new float[] { 0, 1 });
    final ObjectAnimator countAnim = ObjectAnimator.ofInt(tvNumber, "progress", new int[] {time, 0});
    countAnim.addUpdateListener(
        new ValueAnimator.AnimatorUpdateListener() {
          @Override public void onAnimationUpdate(ValueAnimator animation) {
            if (isQuestionAnim) {
              int progress = (Integer) animation.getAnimatedValue();
              // The listener removes itself on the first frame reading 3, so the scale animation
              // starts only once. A countdown starting below 3 never reads 3, so neither the scale
              // animation nor its removal request runs.
              if (progress == 3) { //show scale animation at 3s before stop
                countAnim.removeUpdateListener(this);
                if (ivCircle != null && tvNumber != null) {
                  ivCircle.setVisibility(View.GONE);
                  tvNumber.setVisibility(View.VISIBLE);
                  // Scale Animation
                  scaleAnim();
                }
              }
            }
          }
        }
    );

    animatorSet = new AnimatorSet();
    animatorSet.playTogether(circleAnim, countAnim);
    animatorSet.setDuration((time + 1) * 1000);
    animatorSet.start();
  }

  private void scaleAnim() {
    // When this sequence stops, the TIMEOUT toast shows and removal is requested 2 seconds later.
    // That is the question state's only removal path.
    AnimationSequence.animate(progressCircle, tvNumber)
        .scaleX(1F)
        .scaleY(1F)
        .interpolator(new AccelerateDecelerateInterpolator())
        .duration(1000L)
        .repeatCount(2)
        .onStop(new AnimationSequence.Listener() {
          @Override public void onStop() {
            ToastManager.show(getActivity(), ToastManager.TYPE_TOAST.TIMEOUT);
            postRemoveMeEvent(2000L);
          }
        })
        .start();
  }

  /**
   * The host acts on this event and applies the delay; the fragment only asks.
   */
  private void postRemoveMeEvent(long delay) {
    CommonEvent commonEvent = new CommonEvent();
    commonEvent.action = "QUIZ_REMOVE_FRAGMENT";
    commonEvent.delay = delay;
    EventBus.getDefault().post(commonEvent);
  }

  @OnClick({ R.id.answer0, R.id.answer1, R.id.answer2 })
  public void onViewClicked(View view) {
    // An eliminated player gets a toast, a sound and a vibration, and no answer is submitted.
    if (!isAlive) {
      ToastManager.show(getActivity(), ToastManager.TYPE_TOAST.OUT);
      MediaSoundManager.getInstance().play(TYPE_SOUND.OUT_TAP);
      VibratorUtil.doLightVibrate(getActivity());
      return;
    }
    switch (view.getId()) {
      case R.id.answer0:
        doCheckAction(0);
        break;
      case R.id.answer1:
        doCheckAction(1);
        break;
      case R.id.answer2:
        doCheckAction(2);
        break;
    }
  }

  private void doCheckAction(int userSelect) {
    // The buttons lock before the server replies. A DO_FAILED reply undoes this through
    // resetButtonFakeChecked, and a DO_SUCCESS reply makes it final through checkButton.
    checkButtonFakeChecked(userSelect);

    CommonEvent commonEvent = new CommonEvent();
    commonEvent.action = "QUIZ_ANSWER_DO_ACTION";
    commonEvent.question = mQuestion;
    EventBus.getDefault().post(commonEvent);
  }

  private void showButtonUnchecked() {
    if (ratioButtons == null) {
      return;
    }
    for (int i = 0; i < ratioButtons.length; i++) {
      // In showText the last argument selects the look. Across this class, 0 is used for an open
      // option, -1 for an eliminated player, 1 for the picked option, 2 for the correct option, 3
      // for the user's wrong pick and 4 for other options.
      ratioButtons[i].showText(mQuestion.getOptionList().get(i), "", 0, 0);
    }
  }

  private void showButtonDisabled() {
    if (ratioButtons == null) {
      return;
    }
    for (int i = 0; i < ratioButtons.length; i++) {
      ratioButtons[i].showText(mQuestion.getOptionList().get(i), "", 0, -1);
    }
  }

  private void checkButtonFakeChecked(int userSelected) {
    // Stored before mQuestion is posted in QUIZ_ANSWER_DO_ACTION, so the event carries the chosen
    // index.
    mQuestion.setUserSelected(userSelected);

    if (ratioButtons == null) {
      return;
    }
    for (int i = 0; i < ratioButtons.length; i++) {
      if (i == userSelected) {
        ratioButtons[i].showText(mQuestion.getOptionList().get(i), "", 0, 1);
      } else {
        ratioButtons[i].showText(mQuestion.getOptionList().get(i), "", 0, 0);
      }
      ratioButtons[i].setEnabled(false);
    }

    MediaSoundManager.getInstance().play(TYPE_SOUND.TAP);
  }

  private void resetButtonFakeChecked() {
    // Clears the pending choice and re-enables every button so the player can choose again.
    mQuestion.setUserSelected(-1);

    if (ratioButtons == null) {
      return;
    }

    for (int i = 0; i < ratioButtons.length; i++) {
      ratioButtons[i].showText(mQuestion.getOptionList().get(i), "", 0, 0);
      ratioButtons[i].setEnabled(true);
    }
  }

  private void checkButton(Question question) {
    // The choice and status come from the event's question, but the id comes from mQuestion. This
    // record is what updateView reads back through getCheckOption in the answer state.
    LiveStateManager.getInstance().setCheckOption(question.getUserSelected(), mQuestion.getQuestionId(), question.getUserAnswerDoStatus());

    if (ratioButtons == null) {
      return;
    }

    for (int i = 0; i < ratioButtons.length; i++) {
      if (i == question.getUserSelected()) {
        ratioButtons[i].showText(mQuestion.getOptionList().get(i), "", 0, 1);
      } else {
        ratioButtons[i].showText(mQuestion.getOptionList().get(i), "", 0, 0);
      }
      ratioButtons[i].setEnabled(false);
    }
  }

  private void showButtonCorrectWrong(int userSelect) {
    mAnswer.setUserSelected(userSelect);
    // A zero total is replaced by 3 so no button gets a zero maximum. A correct option with zero
    // votes is drawn as a full bar. With stats 0, 0, 0, the total becomes 3, the correct bar shows
    // 3/3 and the others 0/3.
    int total = mAnswer.getStats().get(0) + mAnswer.getStats().get(1) + mAnswer.getStats().get(2);
    if (total == 0) {
      total = 3;
    }

    int correctOption = mAnswer.getCorrectOption();

    if (ratioButtons == null) {
      return;
    }

    for (int i = 0; i < ratioButtons.length; i++) { // Show the answer stats on each button
      ratioButtons[i].setMaxProgress(total);
      int stats = mAnswer.getStats().get(i);
      if (i == correctOption) {
        ratioButtons[i].showText(mAnswer.getOptionList().get(i), String.valueOf(stats), stats == 0 ? total : stats, 2);
      } else {
        if (i == userSelect) {
          ratioButtons[i].showText(mAnswer.getOptionList().get(i), String.valueOf(stats), stats, 3);
        } else {
          ratioButtons[i].showText(mAnswer.getOptionList().get(i), String.valueOf(stats), stats, 4);
        }
      }

    }
  }
}
