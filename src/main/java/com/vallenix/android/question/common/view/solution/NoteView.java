package com.vallenix.android.question.common.view.solution;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.question.common.data.Note;
import com.vallenix.android.question.common.data.NoteAccessary;
import com.vallenix.android.question.common.view.common.SectionHeadView;

import unnamed.CollectionUtils;
import unnamed.DensityUtils;
import unnamed.IdUtils;
import unnamed.ImageLoader;
import unnamed.Router;
import unnamed.StringRes2;
import unnamed.ViewUtils2;

public class NoteView extends FbLinearLayout {
    @BindView
    TextView contentView;
    @BindView
    LinearLayout imageContainer;
    @BindView
    SectionHeadView sectionHeadView;

    public NoteView(Context context) {
        super(context);
    }

    public NoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(StringRes2.layout.question_note_view, this);
        ButterKnife.bind(this);
    }

    public void bindNote(final Note note, final String prefix) {
        // A null note or one whose content is empty gets the add label; any other note gets the
        // edit label.
        boolean addNote = note == null || note.isContentEmpty();

        // A fresh button is made on each bind; setTitleAndCustomView removes the previous one
        // before adding this.
        TextView noteBtn = new TextView(getContext());
        noteBtn.setText(addNote ? "添加笔记" : "编辑笔记");
        noteBtn.setTextColor(getResources().getColor(StringRes2.color.fb_blue));
        noteBtn.setTextSize(14);
        sectionHeadView.setTitleAndCustomView("笔记", noteBtn, false);
        noteBtn.setOnClickListener(view -> openNoteEditor(prefix, note, view));
        // Text visibility depends only on the content string, so a note may show images with its
        // text hidden.
        if (note == null || CollectionUtils.isEmptyText(note.content)) {
            contentView.setVisibility(GONE);
        } else {
            contentView.setText(note.content);
            contentView.setVisibility(VISIBLE);
        }

        // Resetting before the loop drops images from an earlier bind and keeps the container
        // hidden unless an image is added below.
        imageContainer.removeAllViews();
        imageContainer.setVisibility(GONE);

        if (note != null && !CollectionUtils.isEmpty(note.accessories)) {
            for (int i = 0; i < note.accessories.length; i++) {
                // Null entries and accessories that are not images are skipped but still occupy
                // their index.
                if ((note.accessories[i] == null) || !(note.accessories[i] instanceof NoteAccessary.ImageAccessary)) {
                    continue;
                }
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // The margin step below reads the image's layout params, so it comes after the
                // image is attached here.
                ViewUtils2.appendChild(imageContainer, imageView);
                // The margin test uses the array index, not the image count: with three image
                // accessories the first two get a 10dp bottom margin, and if the last entry is
                // skipped, the image before it keeps its margin.
                if (i != note.accessories.length - 1)
                    ((ViewGroup.MarginLayoutParams) imageView.getLayoutParams()).bottomMargin = DensityUtils.dp2px(10.0F);

                String id = ((NoteAccessary.ImageAccessary) note.accessories[i]).getImageId();
                String imgUrl = IdUtils.buildUserImageUrl(prefix, id);
                ImageLoader.with(getContext()).load(imgUrl).into(imageView);
                // The container becomes visible as soon as one image is added.
                imageContainer.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * With prefix "gwy" and question id 7 the route becomes "/gwy/note/edit/7"; the same prefix
     * builds the image URLs in bindNote.
     */
    private void openNoteEditor(String prefix, Note note, View v) {
        // 2000 is the request code passed along with the route
        Router.getInstance().openForResult(getContext(), String.format("/%s/note/edit/%s", prefix, note.questionId), 2000);
    }
}
