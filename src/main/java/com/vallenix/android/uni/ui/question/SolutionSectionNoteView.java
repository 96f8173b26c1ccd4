/*
 * Shows the user's note for a solution: an optional text body, one image view per image accessory,
 * and a button whose caption and tracked event depend on whether a note exists. setNote rebuilds
 * the content on each call: it toggles the container, clears old images, and appends new ones
 * through addImage and createImageView. Tapping any image gathers the data of every image in the
 * container and opens a gallery at the tapped one. The NoteHost given to the constructor handles
 * edit taps and supplies the width used in image URLs.
 */
package com.vallenix.android.uni.ui.question;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.AsyncImageView;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.question.common.data.Note;
import com.vallenix.android.question.common.data.NoteAccessary;
import com.vallenix.android.uni.activity.addon.ImageGalleryActivity;
import com.vallenix.android.uni.ui.image.UploadImageView;
import com.live.puzzle.R;

import unnamed.ActivityLauncher2;
import unnamed.ExerciseApiUrls;
import unnamed.LayoutDimens;
import unnamed.UiHelper;
import unnamed.UmengStatistics;
import unnamed.UserSessionManager;

public class SolutionSectionNoteView extends FbLinearLayout {
    /**
     * Host callbacks: onEditClicked runs on every tap of the edit button, and getMaxWidth is read
     * once per image when its URL is built.
     */
    public interface NoteHost {
        void onEditClicked();

        int getMaxWidth();
    }

    /**
     * Written only by setNote and read by the click handler to pick the add or edit event, so it
     * reflects the last note bound.
     */
    private boolean hasNote = false;
    private NoteHost noteListener;
    private static final int margin = LayoutDimens.marginNormal;

    @ViewId(R.id.content_container)
    private ViewGroup contentContainer;
    @ViewId(R.id.note)
    private TextView contentView;
    @ViewId(R.id.image_container)
    private ViewGroup imageContainer;
    @ViewId(R.id.btn_edit_note)
    private TextView editNoteView;

    public SolutionSectionNoteView(Context context, NoteHost listener) {
        super(context);
        this.noteListener = listener;
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(2131493995, this, true);
        setOrientation(LinearLayout.VERTICAL);

        Injector.inject(this, this);

        // noteListener is read at tap time, not when this listener is registered, so it must be
        // non-null by the first tap; the host callback runs before the event is tracked.
        editNoteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noteListener.onEditClicked();
                if (!hasNote)
                    UmengStatistics.getInstance().trackEvent(getContext(), "fb_solution_add_note");
                else
                    UmengStatistics.getInstance().trackEvent(getContext(), "fb_solution_edit_note");
            }
        });
    }

    public void setNote(Note note) {
        // A null note and an empty note are handled the same way: the whole content container is
        // hidden and the button keeps its add caption.
        hasNote = note != null && !note.isEmpty();
        setEditLabel(hasNote);
        if (!hasNote) {
            contentContainer.setVisibility(View.GONE);
            return;
        }

        contentContainer.setVisibility(View.VISIBLE);
        // Images from the previous note are removed first, so calling setNote again does not stack
        // images.
        imageContainer.removeAllViews();
        String content = "";
        if (hasNote) {
            content = note.getContent();
        }
        // A note with images but no text hides the text view while the container and images stay
        // visible.
        contentView.setVisibility(TextUtils.isEmpty(content) ?
                View.GONE : View.VISIBLE);
        contentView.setText(content);

        if (note != null && note.getAccessories() != null) {
            for (NoteAccessary accessary : note.getAccessories()) {
                // Only image accessories get a view; any other kind is skipped.
                if (accessary instanceof NoteAccessary.ImageAccessary) {
                    addImage(((NoteAccessary.ImageAccessary) accessary).getImageId());
                }
            }
        }
    }

    private void setEditLabel(boolean hasNote) {
        if (hasNote)
            editNoteView.setText("编辑笔记");
        else
            editNoteView.setText("添加笔记");
    }

    private void addImage(String imageId) {
        int screenWidth = UserSessionManager.getInstance3().getPreferenceStore().getScreenWidth();
        int screenHeight = UserSessionManager.getInstance3().getPreferenceStore().getScreenHeight();
        // The width leaves the normal margin on both sides; for example, a 1080 px screen with a
        // 30 px margin gives 1020 px. The height bound subtracts 38 and 90 dp converted to pixels
        // from the screen height.
        int imageWidth = screenWidth - margin * 2;
        int imageHeight = screenHeight - 38 - UiHelper.dpToPx(90);

        UploadImageView imgView = createImageView(imageWidth, imageHeight);
        imgView.setShowUploadedIcon(false);
        // The URL is built with the host's max width, while the view itself is loaded at
        // imageWidth.
        imgView.load(imageId, ExerciseApiUrls.getUserImageUrl(noteListener.getMaxWidth(), imageId),
                imageWidth, 0);
    }

    /**
     * One delegate is shared by every image view. The gallery list is built at tap time from the
     * container's current children, so every child must be an UploadImageView. index stays 0 if
     * the tapped view is not found. The context is cast to Activity, so this view needs an
     * Activity context.
     */
    private UploadImageView.Delegate imageDelegate = new UploadImageView.Delegate() {
        @Override
        public void onImageClick(UploadImageView imageView) {
            ImageGalleryActivity.ImageGalleryData data = new ImageGalleryActivity.ImageGalleryData(
                    imageContainer.getChildCount());
            int index = 0;
            for (int i = 0; i < imageContainer.getChildCount(); ++i) {
                UploadImageView uiv = (UploadImageView) imageContainer.getChildAt(i);
                data.addItem(uiv.getData());
                if (uiv == imageView) {
                    index = i;
                }
            }
            data.setIndex(index);
            ActivityLauncher2.openImageGallery((Activity) getContext(), data, true, false, true);
        }
    };

    private UploadImageView createImageView(int imageWidth, int imageHeight) {
        final UploadImageView uploadImg = new UploadImageView(getContext());
        uploadImg.setDelegate(imageDelegate);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Top and bottom margins separate stacked images.
        lp.setMargins(0, margin, 0, margin);
        imageContainer.addView(uploadImg, lp);
        ImageView img = uploadImg.getImageView();
        // Until loading finishes, the image stretches to at least imageWidth by 400 px so its slot
        // has a size. The callback below switches it to centered scaling bounded by the computed
        // maximums.
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        img.setAdjustViewBounds(false);
        img.setMinimumWidth(imageWidth);
        img.setMinimumHeight(400);
        uploadImg.setImageLoadedCallback(new ImageLoadCallback(img, imageWidth, imageHeight));
        return uploadImg;
    }

    /**
     * On a failed load nothing is changed, so the placeholder sizing from createImageView remains.
     */
    class ImageLoadCallback implements AsyncImageView.ImageLoadedCallback {
        private ImageView imageView;
        private int maxWidth;
        private int maxHeight;

        private ImageLoadCallback(ImageView imgView, int maxWidth, int maxHeight) {
            this.imageView = imgView;
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
        }

        @Override
        public void onImageLoaded(boolean success) {
            if (success) {
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setAdjustViewBounds(true);
                imageView.setMaxWidth(maxWidth);
                imageView.setMaxHeight(maxHeight);
            }
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyTextColor(editNoteView, R.color.fb_blue);
    }
}
