package com.vallenix.android.shenlun.trainingcamp.question;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.BindView;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.BlankFillingShenlunAnswer;
import com.vallenix.android.question.common.view.QuestionDescPanel;
import com.vallenix.android.question.common.view.QuestionIndexNewView;
import com.vallenix.android.shenlun.trainingcamp.view.UbbInputBar;
import com.vallenix.android.ubb.UbbView;

import java.util.List;

import unnamed.AppResources6;
import unnamed.CollectionUtils;
import unnamed.DensityUtils;
import unnamed.InputElement;
import unnamed.InputElement2;
import unnamed.KeyboardUtils;
import unnamed.PreferenceStore;
import unnamed.QuestionHost;
import unnamed.UbbElement2;
import unnamed.UbbUtils;
import unnamed.ViewLifecycle;
import unnamed.ViewUtils2;

/**
 * 填空题详情
 *
 */
public class BlankFillingFragment extends BaseQuestionFragment implements ViewLifecycle {


    @BindView
    LinearLayout contentView;
    @BindView
    FrameLayout rootView;

    /**
     * This is replaced on every render, and the previous helper's keyboard is hidden first.
     */
    InputHelper inputHelper;
    private QuestionDescPanel descPanel;

    public static BlankFillingFragment newInstance(long questionId, String indexTitle) {
        BlankFillingFragment fragment = new BlankFillingFragment();
        fragment.setArguments(createArguments(questionId, indexTitle));
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This inflates from the container's context, so container must not be null here.
        LayoutInflater mInflater = LayoutInflater.from(container.getContext());
        return mInflater.inflate(AppResources6.layout.shenlun_camp_blank_filling_fragment, container, false);
    }

    @Override
    public void onLifecycleDestroy() {
        if (inputHelper != null) {
            inputHelper.hideKeyboard();
        }
    }

    @Override
    public void onLifecycleStop() {
        if(descPanel != null && inputHelper != null){
            // The guide is shown 300 ms later through the panel. showInputGuide still skips it if
            // it was shown before.
            descPanel.postDelayed(this::showInputGuideLater, 300);
        }
    }
    private void showInputGuideLater(){
        showInputGuide(descPanel.getUbbView(), inputHelper);
    }

    @Override
    protected LinearLayout getContentLayout() {
        return contentView;
    }

    @Override
    protected void renderContent(LinearLayout contentLayout, Question question, Answer answer) {
        QuestionIndexNewView indexNewView = new QuestionIndexNewView(getContext());
        indexNewView.bindData(indexTitle,
                viewModel.getQuestionCount(),
                viewModel.indexOfQuestion(question.id),
                true,
                viewModel.isFlagged(question.id),
                QuestionIndexNewView.Mode.QUESTION,
                isMarked -> setMarked(question, isMarked));
        ViewUtils2.addMatchWidth(contentLayout, indexNewView);

        int marginTopS = DensityUtils.dp2px(10.0F);
        int marginHorizontal = DensityUtils.dp2px(15.0F);
        descPanel = new QuestionDescPanel(getContext());
        descPanel.setQuestion(question);
        ViewUtils2.addMatchWidth(contentLayout, descPanel);
        ViewUtils2.setMargins(descPanel, marginHorizontal, marginTopS, marginHorizontal, 0);

        // With no saved answer, there is one empty string per input blank in the description, so
        // array indexes follow input order.
        BlankFillingShenlunAnswer blankAnswer;
        if (answer == null) {
            List<InputElement2> elements = descPanel.getUbbView().findElements(InputElement2.class);
            String[] blanks = new String[elements.size()];
            for (int i = 0, size = blanks.length; i < size; i++) {
                blanks[i] = "";
            }
            blankAnswer = new BlankFillingShenlunAnswer(blanks);
        } else {
            blankAnswer = (BlankFillingShenlunAnswer) answer;
            // The saved array is shown in the view and later edited in place by saveBlank.
            fillBlanks(descPanel.getUbbView(), blankAnswer.getBlanks());
        }

        if(inputHelper != null){
            inputHelper.hideKeyboard();
        }
        // The callback receives the blank's index among the rendered inputs and writes the text
        // into blankAnswer.
        inputHelper = new InputHelper(getActivity(), descPanel.getUbbView(), (index, text) -> saveBlank(blankAnswer, question, index, text));

        // The guide is scheduled only when this question's index equals the host's getCurrentIndex().
        // Other pages skip it.
        boolean needShowInputGuide = getActivity() instanceof QuestionHost && viewModel.indexOfQuestion(questionId) == ((QuestionHost) getActivity()).getCurrentIndex();
        if(needShowInputGuide){
            descPanel.postDelayed(this::showInputGuideNow, 100);
        }
    }

    private void setMarked(Question question, boolean marked) {
        viewModel.setFlagged(question.id, marked);
    }

    private void saveBlank(BlankFillingShenlunAnswer answer, Question question, int index, String text) {
        // index must fall inside the blanks array, otherwise this throws.
        answer.getBlanks()[index] = text;
        viewModel.saveAnswer(question.id, answer);
    }

    private void showInputGuideNow(){
        showInputGuide(descPanel.getUbbView(), inputHelper);
    }

    private void fillBlanks(UbbView ubbView, String[] fillings) {
        List<InputElement2> inputs = ubbView.findElements(InputElement2.class);
        // If either side is null or empty, the view is left unchanged. Otherwise the shorter count
        // is filled: 3 inputs and 5 fillings fill 3. Empty strings are skipped, so those blanks
        // keep their text.
        if (CollectionUtils.isEmpty(fillings)) {
            return;
        }
        if (CollectionUtils.isEmpty(inputs)) {
            return;
        }
        int size = Math.min(inputs.size(), fillings.length);
        for (int i = 0; i < size; i++) {
            if (!CollectionUtils.isEmpty(fillings[i])) {
                inputs.get(i).getElement().setText(fillings[i]);
            }
        }
        ubbView.invalidate();
    }

    // 第一次进入显示动态引导
    private void showInputGuide(UbbView ubbView, InputHelper inputHelper) {
        // The preference flag makes the guide appear once. It is set right after the popup shows.
        if (PreferenceStore.get("shenlun.camp", "ubb.input.guide", false)) {
            return;
        }

        List<InputElement2> inputs = ubbView.findElements(InputElement2.class);
        if (CollectionUtils.isEmpty(inputs)) {
            return;
        }
        InputElement2 input = inputs.get(0);
        // 引导居中显示在第一个空上
        Rect rect = ubbView.getElementRects(input).get(0);
        int rectWidth = rect.right - rect.left;
        int width = DensityUtils.dp2px(140.0F);
        int height = DensityUtils.dp2px(54.0F);
        int x = rect.left + (rectWidth - width) / 2;
        int y = rect.bottom - height;

        View layout = LayoutInflater.from(getActivity()).inflate(AppResources6.layout.ubb_input_guide, null);
        // The popup is focusable, so it receives touches before the page.
        final PopupWindow window = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        layout.setOnClickListener(view -> onGuideClick(window, ubbView, inputHelper, input, view));
        window.showAtLocation((View) getActivity().findViewById(android.R.id.content), Gravity.LEFT | Gravity.TOP, x, y);

        PreferenceStore.put("shenlun.camp", "ubb.input.guide", true);
    }

    private static void onGuideClick(PopupWindow window, UbbView ubbView, InputHelper inputHelper, InputElement2 input, View view) {
        window.dismiss();
        // The same blank's input opens 100 ms after the guide is dismissed.
        ubbView.postDelayed(() -> focusBlank(inputHelper, input), 100);
    }

    private static void focusBlank(InputHelper inputHelper, InputElement2 input) {
        inputHelper.showInput(input);
    }

    /**
     * When an input blank is tapped, shows a bottom input bar over a mask. The confirmed text is
     * written back into the blank and reported by its index.
     */
    static class InputHelper {

        private Activity activity;
        private UbbView ubbView;

        private FrameLayout rootLayout;
        private View mask;
        private UbbInputBar inputBar;

        private KeyboardUtils.KeyboardListener keyboardCallback;

        private InputListener listener;

        public InputHelper(Activity activity, UbbView ubbView, InputListener listener) {
            this.activity = activity;
            this.ubbView = ubbView;
            this.listener = listener;

            rootLayout = (FrameLayout) activity.findViewById(android.R.id.content);
            mask = new View(activity);
            mask.setBackgroundResource(AppResources6.drawable.mask_bg);
            // The mask absorbs clicks, so the page behind it cannot be tapped while the bar is
            // open.
            mask.setOnClickListener(InputHelper::onMaskClick);

            inputBar = new UbbInputBar(activity);
            inputBar.setVisibility(View.GONE);
            inputBar.setFitsSystemWindows(true);

            keyboardCallback = new KeyboardUtils.KeyboardListener() {

                @Override
                public void keyboardHeightChanged(int height) {
                    onKeyboardChanged(activity, height);

                }
            };
            ubbView.setElementClickListener(e -> onElementClick(e));
        }

        private void onKeyboardChanged(Activity activity, int height) {
            // Heights under 100 count as a hidden keyboard. Then the listener is dropped and the
            // mask and bar are detached, closing the input.
            boolean hide = height < 100;
            if (hide) {
                KeyboardUtils.removeKeyboardListener(activity);
                if (inputBar != null) {
                    rootLayout.removeView(mask);
                    rootLayout.removeView(inputBar);
                }
            }
        }

        private boolean onElementClick(UbbElement2 e) {
            if (!(e instanceof InputElement2)) {
                return false;
            }

            showInput((InputElement2) e);
            return true;
        }

        public void showInput(InputElement2 e) {
            // The mask and bar are attached on each call and detached again when the keyboard
            // hides.
            ViewUtils2.addMatchParent(rootLayout, mask);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            rootLayout.addView(inputBar, params);

            InputElement element = (InputElement) e.getElement();
            // Only a positive size sets a length limit.
            if (element.getSize() > 0) {
                inputBar.setMaxLength(element.getSize());
            }
            inputBar.getEditView().setText(element.getText() != null ? element.getText() : "");
            inputBar.setVisibility(View.VISIBLE);
            inputBar.getEditView().requestFocus();
            // The cursor goes to the end of the existing text.
            final int position = inputBar.getEditView().getEditableText().toString().length();
            inputBar.getEditView().setSelection(position);

            if (!KeyboardUtils.isKeyboardShown(activity)) {
                KeyboardUtils.showKeyboard(inputBar.getEditView());
            }
            KeyboardUtils.addKeyboardListener(activity, keyboardCallback);

            inputBar.setListener((data) -> onInputConfirmed(e, data));
        }

        private void onInputConfirmed(InputElement2 inputElement, String value) {
            KeyboardUtils.hideKeyboard(inputBar.getEditView());
            inputElement.getElement().setText(value);
            ubbView.invalidate();
            if (listener != null) {
                List<InputElement2> elements = ubbView.findElements(InputElement2.class);
                // The index is the blank's position among all inputs in the view, which matches
                // the order of the blanks array.
                int index = UbbUtils.indexOfElement(elements, inputElement);
                listener.onInput(index, value);
            }
        }

        public void hideKeyboard() {
            if (KeyboardUtils.isKeyboardShown(activity)) {
                KeyboardUtils.hideKeyboard(ubbView);
            }
        }

        private static void onMaskClick(View v) {
            // no ops
        }


        public interface InputListener {

            void onInput(int index, String value);
        }
    }
}
