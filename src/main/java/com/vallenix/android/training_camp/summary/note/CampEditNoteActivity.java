/*
 * Loads the note saved for one exercise, lets the user edit its text and images, and submits it.
 * onCreate builds a CampNoteViewModel from the route's path variables, shows a progress dialog,
 * and observes its result with handleLoadResult before calling loadNote. The title bar's right
 * button calls saveNote, which swaps that observer for handleSaveResult and then submits. Image
 * picking and viewing go through Router requests of type 1987, and the returned list rebuilds the
 * grid in showImages. Result code 1 is treated as success and 2 as failure; any other code is
 * ignored.
 */
package com.vallenix.android.training_camp.summary.note;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Checkable;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.LinkedList;
import java.util.List;

import unnamed.AppResources;
import unnamed.CampImageAdapter;
import unnamed.CampNoteShare;
import unnamed.CampNoteViewModel;
import unnamed.CollectionUtils;
import unnamed.KeyboardUtils;
import unnamed.Result;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ToastUtils;

@Route({"/{coursePrefix}/trainingCamp/note/{productId}/{exerciseId}"})
public class CampEditNoteActivity extends BaseActivity {

    @PathVariable
    private String coursePrefix;
    @PathVariable
    private int productId;
    @PathVariable
    private long exerciseId;
    @RequestParam
    private int courseId;
    @RequestParam
    private String keyPoint;

    @BindView
    EditText content;
    @BindView
    RecyclerView imagesView;
    @BindView
    TitleBar titleBar;

    private CampNoteViewModel noteLoader;
    private CampImageAdapter imageAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three ids come from the route path, so the view model is created after
        // super.onCreate, where the annotated fields are presumably filled.
        noteLoader = new CampNoteViewModel(coursePrefix, productId, exerciseId);

        getDialogManager().showProgress(this, getString(AppResources.string.loading));
        // The observer is attached before loadNote so the first result it posts reaches
        // handleLoadResult.
        noteLoader.getResult(true).observe(this, this::handleLoadResult);
        noteLoader.loadNote();

        titleBar.setListener(new TitleBar.EmptyTitleBarListener(){
            @Override
            public boolean onBackClick() {
                KeyboardUtils.hideSoftInput(content);
                // The soft keyboard is hidden before the default back handling so it does not stay
                // open after the screen is left.
                return super.onBackClick();
            }

            @Override
            public void onRightClick() {
                super.onRightClick();
                saveNote(noteLoader);
            }
        });
    }

    private void handleLoadResult(Result resultState) {
        if (resultState == null) {
            return;
        }
        // On a failed load the screen finishes, so the user never edits a note that could not be
        // fetched; for any code other than 1 or 2 the progress dialog stays up.
        switch (resultState.getCode()) {
            case 1:
                getDialogManager().dismissProgress();
                CampNote campNote = resultState.getData();
                bindNote(campNote);
                break;
            case 2:
                getDialogManager().dismissProgress();
                finish();
                break;
        }
    }

    private void bindNote(final CampNote campNote) {
        content.setText(campNote.getContent());

        if (!TextUtils.isEmpty(campNote.getContent())) {
            // Posted to the view's queue so the cursor moves to the end only after the text set
            // above has been applied.
            content.post(() -> moveCursorToEnd(campNote));
        }

        showImages(campNote.getImages(coursePrefix));
    }

    private void moveCursorToEnd(CampNote campNote) {
        content.setSelection(campNote.getContent().length());
    }

    private void saveNote(CampNoteViewModel noteLoader) {
        String text = content.getText().toString();
        // imageAdapter is set only by showImages, so this reads the list from the last load or
        // pick.
        List<Image> images = imageAdapter.getImages();

        // A note needs either some text or at least one image; when both are empty a toast is
        // shown and nothing is submitted.
        if (TextUtils.isEmpty(text) && CollectionUtils.isEmpty(images)) {
            ToastUtils.toast("笔记不能为空");
            return;
        }

        // Observers are cleared before the save observer is attached; if handleLoadResult were
        // still listening, a failed save (code 2) would close the screen.
        noteLoader.getResult(false).removeObservers(this);
        getDialogManager().showProgress(this, "正在保存");
        // The image list is captured here so that sharing after success uses the images that were
        // actually submitted.
        noteLoader.getResult(true).observe(this, resultState -> this.handleSaveResult(images, resultState));
        noteLoader.submitNote(text, images);
    }

    private void handleSaveResult(List<Image> images, Result resultState) {
        if (resultState == null) {
            return;
        }
        switch (resultState.getCode()) {
            case 1:
                getDialogManager().dismissProgress();
                ToastUtils.toast(AppResources.string.submit_success);

                Intent intent = new Intent();
                // The saved note is returned to the caller under the CampNote class name as key,
                // the same key onActivityResult uses.
                intent.putExtra(CampNote.class.getName(), resultState.<CampNote>getData());
                setResult(RESULT_OK, intent);

                // With the sync_post checkbox unchecked the screen closes at once; otherwise the
                // share flow starts and the screen stays open.
                if (!((Checkable) findViewById(AppResources.id.sync_post)).isChecked()) {
                    finish();
                } else {
                    CampNoteShare.share(this, resultState.getData(), coursePrefix, courseId, images, keyPoint);
                }
                break;
            case 2:
                getDialogManager().dismissProgress();
                ToastUtils.toast(AppResources.string.submit_failed);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 111 the screen always finishes; the last result is passed back as RESULT_OK
        // only when its data is a CampNote.
        if (requestCode == 111) {
            if (noteLoader == null) {
                finish();
                return;
            }
            Result resultState = noteLoader.getResult(false).getValue();

            if (resultState != null && resultState.getData() instanceof CampNote) {
                Intent intent = new Intent();
                intent.putExtra(CampNote.class.getName(), resultState.<CampNote>getData());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                finish();
            }
        } else if (requestCode == 1987) {
            // For 1987 (the picker and viewer opened in onImageAction) the returned list replaces
            // the grid; resultCode is not checked, only that data is present.
            if (data != null) {
                showImages((List<Image>) data.getSerializableExtra(Image.class.getName()));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public int getLayoutId() {
        return AppResources.layout.camp_edit_note_activity;
    }

    // Each call builds a new adapter, so imageAdapter always holds the current list; a null list
    // shows an empty grid.
    private void showImages(List<Image> images) {

        if (images == null) {
            images = new LinkedList<>();
        }

        imagesView
                .setLayoutManager(new GridLayoutManager(this, 3,  RecyclerView.VERTICAL, false));
        imageAdapter = new CampImageAdapter(images, this::onImageAction, 9);

        imagesView.setAdapter(imageAdapter);
    }

    // A selected action opens the picker with the current images, and any other action opens the
    // viewer at index with delete enabled; both use type 1987, so the edited list comes back
    // through onActivityResult.
    private void onImageAction(List<Image> images, int index, boolean selected) {
        if (selected) {
            RouteRequest  request = new RouteRequest.Builder().setUrl("/moment/images/pick")
                    .setType(1987)
                    .addParam("images", images).build();
            Router.getInstance().open(this, request);
        } else {
            RouteRequest  request = new RouteRequest.Builder().setUrl("/moment/images/view")
                    .setType(1987)
                    .addParam("initIndex", index)
                    .addParam("images", images)
                    .addParam("action", "delete")
                    .build();
            Router.getInstance().open(this, request);
        }
    }
}
