/*
 * Screen where the user writes a question to a given target user, with a title, body text and
 * images, submits it, and then pays for it. The router supplies targetUserId and targetUserName,
 * and a non-positive id closes the screen at once. The title bar's right button checks field
 * lengths, then hands a QuestionRequest and the picked images to QuestionUploadViewModel. Its
 * question, error and progress LiveData drive the loading dialog, the toasts and, on success, the
 * QuestionBuyFragment payment sheet. A later pay_question_success broadcast shows a success dialog
 * whose action opens the question's detail page. Image picking and viewing run as routed screens
 * whose results return through onActivityResult.
 */
package com.vallenix.android.moment.question.create;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.moment.question.data.Question;
import com.vallenix.android.moment.question.data.QuestionRequest;
import com.vallenix.android.moment.question.pay.question.QuestionBuyFragment;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import unnamed.ApiRequest;
import unnamed.AppResources2;
import unnamed.BroadcastRegistry;
import unnamed.ImagePickerAdapter;
import unnamed.MaxLengthInputFilter;
import unnamed.PayResultDialog;
import unnamed.QuestionUploadViewModel;
import unnamed.Router;
import unnamed.Statistics2;
import org.apache.commons.lang3.StringUtils;
import unnamed.ToastUtils;

/**
 * 提问
 */

@Route("/moment/question/create")
public class CreateQuestionActivity extends BaseActivity {
    /**
     * Caps enforced through MaxLengthInputFilter; maxTitleLength is also the denominator of the
     * title counter, as in （12/50）.
     */
    private final int maxTitleLength = 50;
    private final int maxContentLength = 2000;

    /**
     * Supplied by the route request; it must be positive or onCreate finishes immediately.
     */
    @RequestParam
    long targetUserId;
    @RequestParam
    String targetUserName;

    @BindView
    TitleBar titleBar;
    @BindView
    EditText titleView;
    @BindView
    TextView titleLimitView;
    @BindView
    EditText contentView;
    @BindView
    RecyclerView imagesView;
    private ImagePickerAdapter imageAdapter;

    /**
     * Holds the submission state; observeViewModel observes it with this activity as the lifecycle
     * owner.
     */
    private QuestionUploadViewModel viewModel = new QuestionUploadViewModel();

    @Override
    public int getLayoutId() {
        return AppResources2.LayoutRes2.moment_create_question_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returning here skips initViews, so no views or observers are set up for a screen that is
        // closing.
        if (targetUserId <= 0) {
            finish();
            return;
        }

        initViews();
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        // Checking the action first keeps the equals call below away from a null action.
        if (intent == null || StringUtils.isEmpty(intent.getAction())) {
            return;
        }

        // 如果支付问题成功打开问题详情页
        if (intent.getAction().equals("pay_question_success")) {
            // The detail page needs the created question's id, so no dialog is shown until a
            // question has been returned.
            if (viewModel.getQuestionData() == null || viewModel.getQuestionData().getValue() == null) {
                return;
            }
            PayResultDialog.showSuccess(getActivity(), this::gotoQuestionDetail);
        }
    }

    private void gotoQuestionDetail() {
        // Builds /moment/question/detail/<id>, for example /moment/question/detail/42 for id 42;
        // Locale.ROOT keeps %d in ASCII digits whatever the device locale.
        ApiRequest request = new ApiRequest.Builder()
                .setUrl(String.format(Locale.ROOT, "/moment/question/detail/%d",
                viewModel.getQuestionData().getValue().getId()))
                .setType(1993)
                .build();

        // Finishes only when the router reports that it opened the page, so a failed route leaves
        // the user on this screen.
        if (Router.getInstance().open(getActivity(), request)) {
            finish();
        }
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // Subscribes to the pay_question_success action that onBroadcast handles.
        return super.onCreateBroadcastConfig().addListener("pay_question_success", this);
    }

    private void initViews() {
        observeViewModel();
        initTitleBar();

        titleView.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Keeps the counter in step with every edit to the title.
                        updateTitleLimit();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
        titleView.setOnEditorActionListener(this::onEditorAction);
        // Sets the initial counter, （0/50） for an empty title.
        updateTitleLimit();
        MaxLengthInputFilter titleFilter = new MaxLengthInputFilter(maxTitleLength, String.format("最多输入%s字", maxTitleLength));
        titleView.setFilters(new InputFilter[] {titleFilter});
        MaxLengthInputFilter contentFilter = new MaxLengthInputFilter(maxContentLength, String.format("最多输入%s字", maxContentLength));
        contentView.setFilters(new InputFilter[]{contentFilter});
        // Starts with an empty list so that imageAdapter exists before submit calls getImages on
        // it.
        setImages(null);
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A soft keyboard action (no key event) or a key-down moves focus to the content field.
        // Returning true consumes it so the key-up does not act again.
        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
            contentView.requestFocus();
            return true;
        }
         return false;
    }

    private void updateTitleLimit() {
        // Uses full-width parentheses; a 12-character title shows （12/50）.
        String limitFormat = "（%d/%d）";
        String limitText = String.format(limitFormat, titleView.getText().length(), maxTitleLength);
        titleLimitView.setText(limitText);
    }

    private void observeViewModel() {
        // Observers are attached before any submit can happen, so question, error and progress
        // updates all reach the handlers below.
        viewModel.getQuestionData().observe(this, this::onCreateSuccess);
        viewModel.getError().observe(this, this::onCreateFailed);
        viewModel.getProgress().observe(this, this::showSubmitProgress);
    }

    /**
     * The payment step opens QuestionBuyFragment with the replier's id and the question's biz
     * context; onBroadcast handles the pay_question_success broadcast that follows.
     */
    private void onCreateSuccess(Question question) {
        dialogManager.dismissLoading();
        ToastUtils.show("提交成功");

        Bundle args = new Bundle();
        args.putString("title", "支付提问费用");
        args.putString("ke_prefix", "gwy");
        args.putLong("replier_id", question.getReplierInfo().getUserId());
        args.putString("biz_context", question.getBizContext());
        getActivity().getContextDelegate().showFragment(QuestionBuyFragment.class, args);
    }

    private void onCreateFailed(Throwable throwable) {
        dialogManager.dismissLoading();
        ToastUtils.show("提交失败");
    }

    /**
     * A null hint hides the loading dialog; any other value shows it with that text.
     */
    private void showSubmitProgress(String hint) {
        if (hint == null) {
            dialogManager.dismissLoading();
        } else {
            dialogManager.showLoading(getActivity(), hint);
        }
    }

    private void initTitleBar() {
        titleBar.setTitle(String.format("向%s提问", targetUserName));
        titleBar.setListener(
                new TitleBar.EmptyTitleBarListener() {
                    @Override
                    public void onRightClick() {
                        Statistics2.logEventWithId(30060013L);
                        String title = titleView.getText().toString();
                        // The title and the content each need at least 5 characters; a 4-character
                        // title, for example, stops here with a toast and sends no request.
                        if (StringUtils.isEmpty(title) || title.length() < 5) {
                            ToastUtils.show("标题不能少于5个字");
                            return;
                        }
                        String content = contentView.getText().toString();
                        if (StringUtils.isEmpty(content) || content.length() < 5) {
                            ToastUtils.show("内容不能少于5个字");
                            return;
                        }
                        List<Image> images = imageAdapter.getImages();
                        QuestionRequest questionRequest = new QuestionRequest();
                        questionRequest.setTitle(titleView.getText().toString());
                        questionRequest.setContent(contentView.getText().toString());
                        questionRequest.setTargetUserId(targetUserId);
                        // The view model receives the images separately from the request object.
                        viewModel.submitQuestion(questionRequest, images);
                        // Shown right after submitting; onCreateSuccess, onCreateFailed or a null
                        // progress hint dismisses it.
                        dialogManager.showLoading(getActivity(), "正在提交");
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation first; only the negative button finishes the activity, and
        // the positive one leaves the draft in place.
        new AlertDialog.AlertDialogBuilder(getActivity())
                .setMessage("离开将丢失本页面内容")
                .setNegativeText("残忍离开")
                .setPositiveText("再想想")
                .setManager(getDialogManager())
                .setListener(
                        new AlertDialog.ButtonListener() {
                            @Override
                            public void onPositiveClick() {}

                            @Override
                            public void onNegativeClick() {
                                finish();
                            }
                        })
                .build()
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1901 and 1902 are the request types used by onImageAction for the pick and view routes;
        // the returned list replaces the current images as a whole.
        if ((requestCode == 1901 || requestCode == 1902)
                && data != null) {
            // The images come back under the Image class's name as the key.
            List<Image> newImages = (List<Image>) data.getSerializableExtra(Image.class.getName());
            setImages(newImages);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds a new layout manager and adapter on every call instead of updating the old ones, and
     * a null list becomes an empty one.
     */
    private void setImages(List<Image> newImages) {
        if (newImages == null) {
            newImages = new LinkedList<>();
        }
        imagesView.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
        imageAdapter =
                new ImagePickerAdapter(
                        newImages,
                        this::onImageAction,
                        9);
        imagesView.setAdapter(imageAdapter);
    }

    /**
     * When needPick is set, the picker opens with the current images; otherwise the viewer opens
     * at the tapped position with the delete action. Either result returns through
     * onActivityResult.
     */
    private void onImageAction(List images, int position, boolean needPick) {
        if (needPick) {
            Statistics2.logEventWithId(30060014L);
            ApiRequest request =
                    new ApiRequest.Builder()
                            .setUrl("/moment/images/pick")
                            .addParam("images", images)
                            .setType(1901)
                            .build();
            Router.getInstance().open(this, request);
        } else {
            ApiRequest request =
                    new ApiRequest.Builder()
                            .setUrl("/moment/images/view")
                            .addParam("initIndex", position)
                            .addParam("images", images)
                            .addParam("action", "delete")
                            .setType(1902)
                            .build();
            Router.getInstance().open(this, request);
        }
    }
}
