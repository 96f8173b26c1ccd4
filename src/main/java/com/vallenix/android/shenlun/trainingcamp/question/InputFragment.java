/*
 * Shows a full-screen text editor for a written answer, with speech input, photo recognition and a
 * word counter. It reads the question id from its arguments and shares the activity's
 * SolutionViewModel2. If the exercise is not loaded yet, initView waits for a state change.
 * initView restores the saved text, reads the length limit from the question's accessory and wires
 * every listener. Each edit is saved back to the view model at once. The mask, the confirm button
 * and the back key all go through hideKeyboard, which stops speech, hides the keyboard, restores
 * the status bar and pops this fragment.
 */
package com.vallenix.android.shenlun.trainingcamp.question;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.business.question.data.accessory.WritingAccessory;
import com.vallenix.android.business.question.data.answer.WritingAnswer;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.question.common.view.speech.SpeechInputView;

import unnamed.AccessoryUtils;
import unnamed.AppResources6;
import unnamed.CollectionUtils;
import unnamed.DensityUtils;
import unnamed.FragmentUtils;
import unnamed.KeyboardUtils;
import unnamed.Result;
import unnamed.Router;
import unnamed.SolutionViewModel2;
import unnamed.StatusBarUtils2;
import unnamed.ToastUtils;
import androidx.lifecycle.ViewModelProviders;

public class InputFragment extends FbFragment {

    @BindView
    View maskView;
    @BindView
    View contentView;
    @BindView
    ImageView collapseView;
    @BindView
    View confirmView;
    @BindView
    EditText editView;
    @BindView
    SpeechInputView speechInputView;
    @BindView
    TextView statusView;
    @BindView
    TextView lenView;
    @BindView
    View cameraView;
    @BindView
    View speechView;

    /**
     * Starts true to match the 110dp editor height used by the collapsed state of onCollapseClick.
     */
    private boolean collapsed = true;
    /**
     * Zero means no limit: truncation, the counter and the length view are all skipped when it is
     * not positive.
     */
    private int maxLength = 0;

    private SolutionViewModel2 viewModel;
    private long questionId;

    /**
     * Both handlers are kept as fields so onDestroy can unregister exactly what was registered.
     */
    private FbActivity.OnBackPressedListener backPressHandler;
    private KeyboardUtils.Listener keyboardListener;

    public static InputFragment newInstance(long questionId) {
        InputFragment fragment = new InputFragment();
        Bundle bundle = new Bundle();
        // The same key is read back in onActivityCreated.
        bundle.putLong("key.question.id", questionId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        return inflater.inflate(AppResources6.layout.shenlun_camp_input_fragment, root, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        StatusBarUtils2.setLightStyle(getActivity().getWindow());
        // handleBack always returns true, so the back key closes this editor through hideKeyboard.
        backPressHandler = () -> handleBack();
        contextDelegate.addBackPressedCallback(backPressHandler);
        // Falls back to savedInstanceState when there are no arguments; questionId stays 0 if
        // neither exists.
        Bundle args = getArguments();
        if (args == null) {
            args = savedInstanceState;
        }
        if (args != null) {
            questionId = args.getLong("key.question.id");
        }
        statusView.setText("答案自动保存中…");
        // Scoped to the activity, so this fragment sees the same exercise and answers as the
        // hosting activity.
        viewModel = ViewModelProviders.of(getActivity()).get(SolutionViewModel2.class);
        // With data already loaded the view is set up at once; otherwise setup waits for a
        // successful load reported through the state LiveData.
        if (viewModel.exercise != null) {
            initView();
        } else {
            viewModel.getStateLiveData().observe(this, this::onStateChanged);
        }
    }

    private boolean handleBack() {
        hideKeyboard();
        return true;
    }

    private void onStateChanged(Result state) {
        if (state.isSuccess()) {
            initView();
        }
    }

    /**
     * Request code 201 matches the one used in onCameraClick. Recognised text is appended to the
     * existing answer, not put in its place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 201) {
            String speech = data.getStringExtra("recognition");
            if (!CollectionUtils.isEmpty(speech)) {
                editView.append(speech);
            }
            ToastUtils.show(data.getStringExtra("image"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (speechInputView != null) {
            speechInputView.stopInput();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (backPressHandler != null) {
            contextDelegate.removeBackPressedCallback(backPressHandler);
        }
        if (keyboardListener != null) {
            // Removal is keyed by activity, not by the stored listener object.
            KeyboardUtils.removeListener(getActivity());
        }
    }

    private void initView() {
        // The saved answer is cast to WritingAnswer, so this screen expects written answers only.
        WritingAnswer answer = (WritingAnswer) viewModel.getAnswer(questionId);
        if (answer != null && !CollectionUtils.isEmpty(answer.getAnswer())) {
            editView.setText(answer.getAnswer());
        }

        // Looks up the accessory of type 182. A positive wordCount there becomes the length limit,
        // and maxLength stays 0 without one.
        WritingAccessory writingAccessory = (WritingAccessory) AccessoryUtils.getAccessoryByType(
                viewModel.getQuestion(questionId).accessories, 182);
        if (writingAccessory != null && writingAccessory.wordCount > 0) {
            maxLength = writingAccessory.wordCount;
        }

        maskView.setOnClickListener(this::onMaskClick);
        confirmView.setOnClickListener(this::onConfirmClick);
        // The no-op listener makes the content area clickable, so taps on it are consumed and do
        // not reach the mask, which would close the editor.
        contentView.setOnClickListener(InputFragment::onContentClick);
        collapseView.setOnClickListener(this::onCollapseClick);

        if (maxLength > 0) {
            lenView.setVisibility(View.VISIBLE);
            updateLengthView();
        } else {
            lenView.setVisibility(View.GONE);
        }

        editView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Over-long input, typed or pasted, is cut back to the limit with the cursor at
                // the end. For example, a limit of 800 and a paste reaching 805 leaves 800
                // characters. The setText call fires this watcher again, but the length then
                // equals the limit, so there is no second cut.
                if (maxLength > 0 && s.length() > maxLength) {
                    editView.setText(s.subSequence(0, maxLength));
                    editView.setSelection(maxLength);
                    ToastUtils.show(AppResources6.string.input_max_lenght_limit);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including the truncated text, is saved straight away, which is what
                // the status text announces.
                if (viewModel != null && editable != null) {
                    viewModel.saveAnswer(questionId, new WritingAnswer(editView.getText().toString()));
                }
                if (maxLength > 0) {
                    updateLengthView();
                }
            }
        });

        // Focus is requested before showing the keyboard so the soft keyboard attaches to this
        // editor.
        editView.requestFocus();
        if (!KeyboardUtils.isShown(getActivity())) {
            KeyboardUtils.show(editView);
        }

        cameraView.setOnClickListener(this::onCameraClick);
        speechView.setOnClickListener(this::onSpeechClick);
        speechInputView.setSpeechListener(this::onSpeechResult);

        // Keyboard height changes are used to hide the speech panel whenever the keyboard appears.
        keyboardListener = this::onKeyboardChanged;
        KeyboardUtils.addListener(getActivity(), keyboardListener);
    }

    private void onMaskClick(View view) {
        hideKeyboard();
    }

    private void onConfirmClick(View view) {
        hideKeyboard();
    }

    private static void onContentClick(View view) {
        // do nothing
    }

    /**
     * Toggles the editor between 110dp and 220dp tall. The icon shows the action the next tap will
     * take.
     */
    private void onCollapseClick(View view) {
        collapsed = !collapsed;
        ViewGroup.LayoutParams params = editView.getLayoutParams();
        if (collapsed) {
            collapseView.setImageResource(AppResources6.drawable.input_increase);
            params.height = DensityUtils.dp2px(110.0F);
            editView.setLayoutParams(params);
        } else {
            collapseView.setImageResource(AppResources6.drawable.input_reduce);
            params.height = DensityUtils.dp2px(220.0F);
            editView.setLayoutParams(params);
        }
    }

    private void onCameraClick(View view) {
        // Opens photo recognition for a result; onActivityResult handles code 201.
        Router.get().open(this, "/shenlun/photo/recognition", 201);
    }

    /**
     * The speech panel and the keyboard are kept exclusive. Opening speech hides the keyboard, and
     * closing speech stops any recording first.
     */
    private void onSpeechClick(View view) {
        if (speechInputView.getVisibility() != View.VISIBLE) {
            speechInputView.setVisibility(View.VISIBLE);
            if (KeyboardUtils.isShown(getActivity())) {
                KeyboardUtils.hide(editView);
            }
        } else {
            speechInputView.stopInput();
            speechInputView.setVisibility(View.GONE);
        }
    }

    private void onSpeechResult(String result) {
        editView.append(result);
    }

    private void onKeyboardChanged(int height) {
        // A height over 100 is taken as the keyboard being on screen; smaller values are treated
        // as closed.
        boolean keyboardDrawn = height > 100;
        if (keyboardDrawn && speechInputView != null) {
            speechInputView.stopInput();
            speechInputView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows "used/limit" with the used count capped at the limit, so 805 characters with a limit
     * of 800 shows 800/800.
     */
    private void updateLengthView() {
        if (maxLength <= 0) {
            return;
        }
        int len = editView.getEditableText().toString().length();
        if (len > maxLength) {
            len = maxLength;
        }
        lenView.setText(String.format("%s/%s", len, maxLength));
    }

    /**
     * Shared exit path: stops recording and hides the keyboard. It then reverses the light status
     * bar set in onActivityCreated and pops this fragment.
     */
    private void hideKeyboard() {
        if (speechInputView != null) {
            speechInputView.stopInput();
        }
        if (KeyboardUtils.isShown(getActivity())) {
            KeyboardUtils.hide(getActivity());
        }
        StatusBarUtils2.resetStyle(getActivity().getWindow());
        FragmentUtils.back(this, 0);
    }
}
