/*
 * A linear layout for writing an answer: a text field capped at 5000 characters and a three-column
 * image grid limited to 9 images. init inflates the layout, binds the views and installs an empty
 * image list. Taps in the image grid go through dispatchImageEvent to a Delegate set by the host,
 * which handles picking or viewing images. The host reads the results with getAnswer and
 * getImages.
 */
package com.vallenix.android.moment.question.answer;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.pickimage.Image;

import java.util.LinkedList;
import java.util.List;

import unnamed.AppResources2;
import unnamed.ImagePickerAdapter;
import unnamed.MaxLengthInputFilter;

public class AnswerEditPage extends FbLinearLayout {

    @BindView
    EditText answerTextView;
    @BindView
    RecyclerView answerImagesView;

    private ImagePickerAdapter imageAdapter;

    private final int maxImageCount = 9;
    private final int maxTextLength = 5000;
    private Delegate delegate;

    public AnswerEditPage(Context context) {
        super(context);
    }

    public AnswerEditPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnswerEditPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // Inflation must come before bind so the annotated views exist, and setupViews needs both
        // views bound.
        inflater.inflate(AppResources2.layout.moment_question_answer_edit_page, this, true);
        ButterKnife.bind(this);
        setupViews();
    }

    private void setupViews() {
        // The message is formatted from the same limit, giving "最多输入5000字".
        MaxLengthInputFilter lengthFilter = new MaxLengthInputFilter(maxTextLength, String.format("最多输入%s字", maxTextLength));
        answerTextView.setFilters(new InputFilter[]{lengthFilter});
        // Installs an adapter at once, so getImages works even before the host supplies images.
        setImages(null);
    }

    public String getAnswer() {
        return answerTextView.getText().toString();
    }

    public List<Image> getImages() {
        return imageAdapter.getImages();
    }

    /**
     * A null list becomes an empty LinkedList. Each call rebuilds the layout manager and adapter,
     * so the previous adapter's images are replaced, not merged.
     */
    public void setImages(List<Image> images) {
        if (images == null) {
            images = new LinkedList<>();
        }

        answerImagesView.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        imageAdapter = new ImagePickerAdapter(images, this::dispatchImageEvent, maxImageCount);
        answerImagesView.setAdapter(imageAdapter);
    }

    private void dispatchImageEvent(List images, int index, boolean isPickImage) {
        // Without a delegate, image events are silently dropped.
        if (delegate == null) {
            return;
        }
        // A pick event passes the current list; any other event passes the tapped index for
        // viewing.
        if (isPickImage) {
            delegate.onPickImagesRequest(images);
        } else {
            delegate.onViewImagesRequest(index, images);
        }
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 回调接口。
     */
    public interface Delegate {

        void onPickImagesRequest(List<Image> images);

        void onViewImagesRequest(int initIndex, List<Image> images);
    }
}
