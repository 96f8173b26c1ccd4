/*
 * Lets the user edit the note attached to one question of a course: free text of up to 500
 * characters plus up to four images, each uploaded as it is added. onCreate resolves the course
 * and question ids, restores image and camera state, binds any note passed in the intent, and then
 * loadNote fetches the server copy and binds it again. The title bar's right button leads to one
 * of four outcomes: close unchanged, delete, warn about length, or save. Saving creates or updates
 * the note, and a 409 on create falls back to fetching the existing note and updating it. The
 * shared fields note, dirty and the image manager decide whether there are changes, which controls
 * the save button and the back-press warning.
 */
package com.vallenix.android.uni.activity.question;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.network.exception.JsonException;
import com.vallenix.android.question.common.data.Note;
import com.vallenix.android.question.common.data.NoteAccessary;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.activity.addon.ImageGalleryActivity;
import com.vallenix.android.uni.activity.base.BaseCourseActivity;
import com.vallenix.android.ke.fragment.dialog.AlertDialogFragment;
import com.vallenix.android.uni.ui.image.UploadImageView;
import com.live.puzzle.R;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.BaseDialog;
import unnamed.CollectionUtils;
import unnamed.ToastUtils;
import unnamed.TouristLimitManager;
import unnamed.CourseManager;
import unnamed.BroadcastRegistry;
import unnamed.DialogButtonClickIntent;
import unnamed.NetworkCallbacks;
import unnamed.FilePaths;
import unnamed.ExceptionUtils;
import unnamed.LogUtils;
import unnamed.UiHelper;
import unnamed.GsonHelper;
import unnamed.ApiCallback;
import unnamed.NoteCreateRequest;
import unnamed.NoteDeleteRequest;
import unnamed.NoteUpdateRequest;
import unnamed.NoteListRequest;
import unnamed.ExerciseApiUrls;
import unnamed.QuestionDataCache;
import unnamed.UploadImageManager;
import unnamed.ActivityLauncher2;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

@Route({"/{tiCourse}/note/edit/{questionIdRoute}"})
public class NoteEditActivity extends BaseCourseActivity {
    // Used in three places: canAddImage refuses a fifth image, the count label shows n/4, and the
    // upload listener reports it as the limit.
    private static final int IMAGE_LIMIT = 4;
    // Taken from the passed note or the intent extra, then overridden by a positive route value;
    // create, overwrite and the returned result all use it.
    int questionId;

    @ViewId(R.id.take_photo)
    private ImageView takePhotoView;
    @ViewId(R.id.select_photo)
    private ImageView selectPhotoView;
    @ViewId(R.id.input)
    private EditText inputView;
    @ViewId(R.id.input_counter)
    private TextView inputCountView;
    @ViewId(R.id.image_container)
    private LinearLayout imageContainer;
    @ViewId(R.id.image_count)
    private TextView imageCountView;
    @ViewId(R.id.title_bar)
    private TitleBar titleBar;

    // Holds one upload view per image in imageContainer; its count, image ids and upload state
    // feed buildNote, hasImageChanges and the save button.
    private UploadImageManager imageAdapter;
    // Non-null only after restoring saved state; bindNote then prefers it over the note's server
    // accessories, so images added before recreation are kept.
    private ImageGalleryActivity.ImageGalleryData imageGalleryData;

    // The file the camera writes to; it is saved in the instance state so that the request-code-6
    // result can still find it after the activity is recreated.
    private Uri photoUri;
    // Set by any image result and never cleared, so after one image action hasChanges stays true.
    private boolean dirty;
    private String noteAppend;

    @PathVariable
    String tiCourse;
    @PathVariable
    int questionIdRoute;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no course id but a route course segment present, the current course is used
        // instead.
        if (getCourseId() <= 0 && !CollectionUtils.isEmpty(tiCourse)) {
            this.courseId = CourseManager.getInstance().getCurrentCourseId();
        }
        if (courseId <= 0) {
            ToastUtils.show("Illegal param");
            finish();
            return;
        }

        // This must happen before bindNote and the listeners run, because they all use the
        // manager.
        imageAdapter = new UploadImageManager(this, imageContainer, ExerciseApiUrls.getUserImagesListUrl(getCourseId()));
        // Hooks upload start and finish into updateTitleBarState, so saving is disabled while any
        // upload runs.
        imageListener.attachTo(imageAdapter);

        noteAppend = getIntent().getStringExtra("note_append");

        if (savedInstanceState != null) {
            String galleryDataJson = savedInstanceState.getString("image_gallery_data");
            if (savedInstanceState.containsKey("uri")) {
                photoUri = Uri.parse(savedInstanceState.getString("uri"));
            }
            // A parse failure leaves imageGalleryData null, and bindNote then falls back to the
            // note's own accessories.
            try {
                imageGalleryData = GsonHelper.fromJson2(galleryDataJson, ImageGalleryActivity.ImageGalleryData.class);
            } catch (JsonException ignored) {
            }
        }

        titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onRightClick() {
                // The checks run in order: nothing changed closes the screen with no request;
                // empty text with zero images deletes; over 500 characters blocks; anything else
                // saves.
                if (!hasChanges()) {
                    finish();
                    return;
                }
                // Blank text (whitespace only counts as empty) with all images removed is treated
                // as a request to delete the note.
                if (getTrimmedContent().length() == 0 && imageAdapter.getCount() == 0) {
                    deleteNote();
                } else if (getTrimmedContent().length() > 500) {
                    UiHelper.showToast(NoteEditActivity.this.getString(R.string.ti_note_content_max_length_exceeded, 500));
                } else {
                    saveNote();
                }
            }
        });
        // A JSON note extra is bound at once so the screen is filled before loadNote's response; a
        // parse failure is ignored and leaves note null.
        if (getIntent().hasExtra("note")) {
            try {
                note = GsonHelper.fromJson2(getIntent().getStringExtra("note"), Note.class);
                questionId = note.getQuestionId();
                bindNote(note, imageGalleryData);
            } catch (JsonException e) {
            }
        } else if (getIntent().hasExtra("note_append")) {
            // In append-only mode the box is prefilled with the appended text, and saving is
            // allowed only if that text is not blank.
            questionId = getIntent().getIntExtra("questionId", 0);
            setAppendText(noteAppend);
            setSaveEnabled(!isBlankText(noteAppend), true);
        } else {
            questionId = getIntent().getIntExtra("questionId", 0);
            setSaveEnabled(false, true);
        }

        // A positive route id takes precedence over whatever the intent extras supplied.
        if (questionIdRoute > 0) {
            questionId = questionIdRoute;
        }

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-evaluates whether saving is allowed and refreshes the n/500
                // counter.
                updateTitleBarState();
                updateInputCount();
            }
        });
        inputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    inputView.setSelection(inputView.getText().length());
                }
            }
        });

        takePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canAddImage()) {
                    // Camera permission is a runtime check on API 23+; request code 1 comes back
                    // in onRequestPermissionsResult, which calls takePhoto on grant.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                        } else {
                            takePhoto();
                        }
                    } else {
                        takePhoto();
                    }
                }
            }
        });
        selectPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canAddImage()) {
                    ActivityLauncher2.pickImage(NoteEditActivity.this);
                }
            }
        });
        inputView.setTextColor(getResources().getColor(R.color.text_content));
        imageCountView.setTextColor(getResources().getColor(R.color.text_content));
        takePhotoView.setImageResource(R.drawable.camera_light);
        selectPhotoView.setImageResource(R.drawable.pick_image_light);
        // Called once here so the counter shows 0/500 (or the prefilled length) before any edit.
        updateInputCount();
        registerNetworkReceiver();
        // Runs in every start mode, so a server copy of the note replaces what the extras bound.
        loadNote();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerNetworkReceiver in onCreate.
        LocalBroadcastManager.getInstance(getBaseContext())
                .unregisterReceiver(networkReceiver);
    }

    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter("network.status.change");
        LocalBroadcastManager.getInstance(getBaseContext())
                .registerReceiver(networkReceiver, intentFilter);
    }

    // Null or isEmpty() means the note is new: deleteNote just closes, saveNote creates instead of
    // updates, and hasChanges compares against "".
    private Note note;

    private void loadNote() {
        // Uses the loaded note's question id when one is present, otherwise questionId.
        int pointId = note == null ? questionId : note.getQuestionId();
        new NoteListRequest(getCourseId(), new int[]{pointId}) {
            @Override
            public Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                return LoadNoteDialog.class;
            }

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                List<Note> notes = (List<Note>) data;
                // One id is requested, so only the first entry is read; if it is null, note
                // becomes null and the note is treated as new.
                note = notes.get(0);
                if (note != null) {
                    // Passing imageGalleryData again lets restored local images win over the
                    // server's accessories after a recreation.
                    bindNote(note, imageGalleryData);
                }
            }

        }.call(getActivity());
    }

    // Supplied by getLoadingDialogClass so a progress dialog shows while loadNote runs.
    public static class LoadNoteDialog extends ProgressDialogFragment {

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Written as JSON so onCreate can rebuild the current images via imageGalleryData.
        savedInstanceState.putString("image_gallery_data", imageAdapter.getGalleryData().writeJson());
        if (photoUri != null) {
            savedInstanceState.putString("uri", photoUri.toString());
        }
        LogUtils.debug(this, "on save instance state");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtils.debug(this, "on restore instance state");
    }

    // setText fires the text watcher, but the explicit setSaveEnabled that follows overrides it:
    // save is enabled only when append text was added. Images are cleared first so a second bind
    // from loadNote does not duplicate them.
    private void bindNote(Note note, ImageGalleryActivity.ImageGalleryData imageGalleryData) {
        inputView.setText(note.getContent());
        // For example, content "abc" with append "def" yields "abc\ndef" and an enabled save
        // button.
        if (noteAppend != null && noteAppend.length() != 0) {
            inputView.append("\n" + noteAppend);
            setSaveEnabled(true, true);
        } else {
            setSaveEnabled(false, true);
        }
        inputView.setSelection(inputView.getText().length());
        imageAdapter.clear();
        if (imageGalleryData != null) {
            addGalleryData(imageGalleryData);
        } else if (note.getAccessories() != null) {
            for (NoteAccessary noteAccessary : note.getAccessories()) {
                // Only image accessories are shown; other accessory types are skipped.
                if (noteAccessary instanceof NoteAccessary.ImageAccessary) {
                    addRemoteImage(((NoteAccessary.ImageAccessary) noteAccessary).getImageId());
                }
            }
        }
        imageAdapter.reload();
    }

    private void setAppendText(String append) {
        inputView.setText(append);
        inputView.setSelection(inputView.getText().length());
    }

    private void updateTitleBarState() {
        boolean enabled = true;
        // Saving is off while an upload runs, even if the text changed, so a note is never built
        // from an image that has no id yet.
        if (imageAdapter.isUploading() || !hasChanges()) {
            enabled = false;
        }
        setSaveEnabled(enabled, true);
    }

    private void setSaveEnabled(boolean enabled, boolean animate) {
        titleBar.setRightEnabled(enabled);
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When the broadcast reports the network as up, the image views are reloaded.
            if (action.equals("network.status.change")) {
                if (intent.getBooleanExtra("network_status", false)) {
                    imageAdapter.reload();
                }
            }
        }
    };
    private UploadImageManager.UploadListener imageListener = new UploadImageManager.UploadListener() {
        @Override
        public void onUploadStart() {
            updateTitleBarState();
        }

        @Override
        public void onUploadFinish() {
            updateTitleBarState();
        }

        @Override
        public int getLimit() {
            return IMAGE_LIMIT;
        }
    };

    private void updateInputCount() {
        int textCount = getInputText().length();
        // Counts the raw input, not trimmed content; e.g. 120 characters shows "120/500" plus a
        // unit suffix, and 501 switches to the error colour.
        String countInfo = String.format("%d/%d字", textCount, 500);
        inputCountView.setText(countInfo);
        inputCountView.setTextColor(getResources().getColor(
                textCount <= 500 ? R.color.text_content : R.color.ti_error_input_color));
    }

    private void updateImageCount(int count) {
        // Hidden at zero; otherwise, e.g. 3 images show "3/4".
        if (count == 0) {
            imageCountView.setVisibility(View.GONE);
        } else {
            imageCountView.setVisibility(View.VISIBLE);
            imageCountView.setText(String.format("%d/%d", count, IMAGE_LIMIT));
        }
    }

    private UploadImageView addRemoteImage(String imageId) {
        // Server images are loaded by id at the display size, while addLocalImage loads local
        // files at double size.
        int imageSize = UploadImageManager.getImageSize();
        UploadImageView view = imageAdapter.addImageView(imageSize, imageSize);
        updateImageCount(imageAdapter.getCount());
        view.load(imageId, ExerciseApiUrls.getUserImageUrl(getCourseId(), imageId), imageSize, imageSize);
        return view;
    }

    private boolean canAddImage() {
        boolean canAdd = imageAdapter.getCount() < IMAGE_LIMIT;
        if (!canAdd) {
            UiHelper.showToast(getString(R.string.ti_note_image_limit_exceeded, IMAGE_LIMIT));
        }
        return canAdd;
    }

    private void takePhoto() {
        // A millisecond timestamp gives each capture its own file name in the photo directory.
        String name = String.format("photo_%d.jpg", System.currentTimeMillis());
        photoUri = Uri.fromFile(new File(FilePaths.getPhotoDir(), name));
        ActivityLauncher2.openImageCapture(getActivity(), photoUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Code 6 reads the file takePhoto gave the camera, code 7 the picked content URI, and
            // code 8 a JSON gallery result; each sets dirty first.
            if (requestCode == 6) {
                dirty = true;
                attachImageView(addLocalImage(photoUri));
            } else if (requestCode == 7) {
                dirty = true;
                attachImageView(addLocalImage(data.getData()));
            } else if (requestCode == 8) {
                dirty = true;
                try {
                    ImageGalleryActivity.ImageGalleryData galleryData = GsonHelper.fromJson2(
                            data.getStringExtra("image_gallery_data"),
                            ImageGalleryActivity.ImageGalleryData.class);
                    // The gallery result replaces all current images, and no upload starts, so the
                    // save button is refreshed directly.
                    addGalleryData(galleryData);
                    updateTitleBarState();
                } catch (JsonException e) {
                    // ignore this error
                }
            }
        }
        // super is called for every code, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty grantResults array, as on a cancelled request, is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    UiHelper.showToast(getString(R.string.permission_denied_photo));
                }
                return;
        }
    }

    private void attachImageView(UploadImageView view) {
        // The upload is what fires onUploadStart, which disables saving; an OutOfMemoryError is
        // caught so a large image shows a toast instead of crashing.
        try {
            imageAdapter.uploadImage(view);
        } catch (OutOfMemoryError e) {
            UiHelper.showToast(getActivity(), R.string.net_fail_because_out_of_memery);
            LogUtils.error(this, e);
        }
    }

    private UploadImageView addLocalImage(Uri uri) {
        int imageSize = UploadImageManager.getImageSize();
        UploadImageView uploadImageView = imageAdapter.addImageView(imageSize, imageSize);
        updateImageCount(imageAdapter.getCount());
        uploadImageView.load(uri.toString(), imageSize * 2, imageSize * 2);
        return uploadImageView;
    }

    private void addGalleryData(ImageGalleryActivity.ImageGalleryData galleryData) {
        // Clears first and resets the label, so the gallery data fully replaces the current
        // images.
        imageAdapter.clear();
        updateImageCount(0);
        for (int i = 0; i < galleryData.getCount(); i++) {
            addGalleryItem(galleryData.getItem(i));
        }
    }

    private UploadImageView addGalleryItem(ImageGalleryActivity.ImageGalleryItem item) {
        int imageSize = UploadImageManager.getImageSize();
        UploadImageView uploadImageView = imageAdapter.addImageView(imageSize, imageSize);
        updateImageCount(imageAdapter.getCount());
        uploadImageView.load(item, imageSize, imageSize);
        return uploadImageView;
    }

    private void deleteNote() {
        // A new note has nothing on the server, so it just shows the toast and closes without
        // setting a result.
        if (isNewNote()) {
            UiHelper.showToast(R.string.note_deleted);
            finish();
            return;
        }
        new NoteDeleteRequest(getCourseId(), note.getQuestionId(), note.getId()) {
            @Override
            public void onSuccess(Void success) {
                super.onSuccess(success);
                UiHelper.showToast(R.string.note_deleted);
                // The cache records an empty note for the question, and the result's state is true
                // to mark a deletion.
                QuestionDataCache.getInstance().saveEmptyNote(getCourseId(), note.getQuestionId());

                putResult(true);
                finish();
            }
        }.call(getActivity());
    }

    private void saveNote() {
        final int courseId = getCourseId();
        final NetworkCallbacks.SimpleCallback<Note> callback = new NetworkCallbacks.SimpleCallback<Note>() {
            @Override
            public void onResult(Note result) {
                QuestionDataCache.getInstance().saveNote(courseId, result);
                if (TouristLimitManager.getInstance().hasTouristAccount()) {
                    TouristLimitManager.showLoginDialog(getActivity(), new BaseDialog.Listener() {
                        @Override
                        public void onConfirm() {
                            putResult(false);
                            finish();
                        }
                    });
                } else {
                    putResult(false);
                    finish();
                }
            }

            @Override
            public boolean onHttpError(HttpStatusException e) {
                // A 409 goes to default handling because createNote's onFailed handles it; any
                // other status shows the save-failed toast and returns true.
                if (e.getStatusCode() == 409) {
                    return super.onHttpError(e);
                }
                UiHelper.showToast(getActivity(), R.string.ti_note_save_failed);
                return true;
            }
        };
        if (!isNewNote()) {
            updateNote(getCourseId(), callback);
        } else {
            createNote(getCourseId(), callback);
        }
    }

    private void createNote(final int courseId, ApiCallback<Note> callback) {
        new NoteCreateRequest(courseId, buildNote(questionId), callback) {
            @Override
            public Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                return SavingNoteDialog.class;
            }

            @Override
            public void onFailed(ApiException e) {
                // super.onFailed is skipped on a 409 so no failure toast appears while the
                // overwrite runs.
                if (ExceptionUtils.getHttpStatusCode(e) == 409) {
                    overwriteExistingNote(courseId);
                } else {
                    super.onFailed(e);
                    UiHelper.showToast("保存失败");
                }
            }
        }.call(getActivity());
    }

    protected void updateNote(final int courseId, ApiCallback<Note> callback) {
        // The update keeps the loaded note's id and question id and sends the current text and
        // images.
        new NoteUpdateRequest(courseId, note.getId(), buildNote(note.getQuestionId()), callback) {
            @Override
            public Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                return SavingNoteDialog.class;
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                UiHelper.showToast("保存失败");
            }
        }.call(getActivity());
    }

    // A note already exists on the server: fetch it and update it instead.
    private void overwriteExistingNote(final int courseId) {
        // Both requests run synchronously on a background thread; the saving dialog is shown in
        // onPreExecute and dismissed in onPostExecute around them.
        new AsyncTask<Void, Void, Note>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mContextDelegate.showDialog(SavingNoteDialog.class);
            }

            @Override
            protected Note doInBackground(Void... voids) {
                try {
                    // Fetches the existing note for questionId, then sends the current content as
                    // an update to the first note's id.
                    List<Note> notes = (List<Note>) new NoteListRequest(courseId, new int[]{questionId})
                            .syncCall(getActivity());
                    if (notes != null && notes.size() >= 0) {
                        return (Note) new NoteUpdateRequest(courseId, notes.get(0).getId(), buildNote(questionId))
                                .syncCall(getActivity());
                    }
                } catch (Exception e) {
                    // Any failure in either request is logged and null is returned, which leads to
                    // the failure toast.
                    LogUtils.error(this, e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Note namedNotes) {
                super.onPostExecute(namedNotes);
                mContextDelegate.dismissDialog(SavingNoteDialog.class);
                if (namedNotes != null) {
                    QuestionDataCache.getInstance().saveNote(courseId, namedNotes);
                    putResult(false);
                    finish();
                } else {
                    UiHelper.showToast("笔记保存失败");
                }
            }
        }.execute();
    }

    // Text comes from getTrimmedContent, so blank input is sent as ""; there is one image
    // accessory per view, in display order, e.g. two images give an array of length 2.
    private Note buildNote(int pointId) {
        Note note = new Note();
        note.setQuestionId(pointId);
        note.setContent(getTrimmedContent());
        NoteAccessary.ImageAccessary[] accessaries = new NoteAccessary.ImageAccessary[imageAdapter.getCount()];
        for (int i = 0; i < imageAdapter.getCount(); i++) {
            accessaries[i] = new NoteAccessary.ImageAccessary();
            accessaries[i].setImageId(imageAdapter.getImageView(i).getImageId());
        }
        note.setAccessories(accessaries);
        return note;
    }

    // state is true after a delete and false after a save, and the question id is always included.
    private void putResult(boolean noteCancelled) {
        Intent data = new Intent();
        data.putExtra("state", noteCancelled);
        data.putExtra("key.question.id", questionId);
        setResult(Activity.RESULT_OK, data);
    }

    private boolean isNewNote() {
        return note == null || note.isEmpty();
    }

    // A change means dirty, text differing from the stored content, or an image change; e.g.
    // whitespace-only input on a new note gives "" == "", so nothing has changed.
    private boolean hasChanges() {
        String content;
        if (isNewNote()) {
            content = "";
        } else {
            content = note.getContent();
        }
        return (dirty
                || !getTrimmedContent().equals(content))
                || hasImageChanges();
    }

    // Counts the note's image accessories and checks each is still present. For example, 2 stored
    // images against 3 shown reports a change, but only once isAllUploaded is true.
    private boolean hasImageChanges() {
        int count = 0;
        boolean missingChange = false;
        if (note != null && note.getAccessories() != null) {
            for (NoteAccessary noteAccessary : note.getAccessories()) {
                if (noteAccessary instanceof NoteAccessary.ImageAccessary) {
                    count++;
                    if (!imageAdapter.containsImageId(
                            ((NoteAccessary.ImageAccessary) noteAccessary).getImageId())) {
                        missingChange = true;
                        break;
                    }
                }
            }
        }
        return (missingChange || count != imageAdapter.getCount())
                && imageAdapter.isAllUploaded();
    }

    private String getInputText() {
        return inputView.getText().toString();
    }

    // Input is returned unchanged, surrounding spaces included, unless it is entirely whitespace,
    // which gives "".
    private String getTrimmedContent() {
        String input = getInputText();
        return (TextUtils.isEmpty(input.trim()) || isBlankText(input)) ? "" : input;
    }

    private boolean isBlankText(String text) {
        // The pattern matches a string made only of spaces, tabs and newlines, including the empty
        // string.
        Matcher m = Pattern.compile("^[ \t\n]*$").matcher(text);
        if (m.find()) {
            return true;
        }
        return false;
    }

    // Registers for dialog button broadcasts, which onBroadcast uses to close after the discard
    // warning.
    public BroadcastRegistry onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig()
                .addListener("DIALOG_BUTTON_CLICKED", this);
    }

    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            // A click from CancelWarningDialog closes the screen without saving; other broadcasts
            // go to super.
            if (new DialogButtonClickIntent(intent).isDialogOf(this, CancelWarningDialog.class)) {
                finish();
            }
        } else {
            super.onBroadcast(intent);
        }
    }

    @Override
    public void onBackPressed() {
        if (hasChanges()) {
            // The isNewNote flag chooses which discard message the dialog shows.
            mContextDelegate.showDialog(CancelWarningDialog.class,
                    CancelWarningDialog.createArguments(isNewNote()));
        } else {
            super.onBackPressed();
        }
    }

    // Asks to confirm leaving with unsaved changes; the state argument selects the message for a
    // new note versus an existing one.
    public static class CancelWarningDialog extends AlertDialogFragment {
        @Override
        public CharSequence getMessage() {
            return getMessageText();
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            return this.getCancelText();
        }

        @Override
        public CharSequence getPositiveButtonLabel() {
            return this.getConfirmText();
        }

        protected String getMessageText() {
            return this.getString(this.getArguments().getBoolean("state") ? R.string.note_cancel_warning_empty : R.string.note_cancel_warning);
        }

        protected String getCancelText() {
            return this.getString(R.string.cancel);
        }

        protected String getConfirmText() {
            return this.getString(R.string.not_save);
        }

        public static Bundle createArguments(boolean selectedState) {
            Bundle arguments = new Bundle();
            arguments.putBoolean("state", selectedState);
            return arguments;
        }
    }

    // Shown while creating, updating or overwriting a note.
    public static class SavingNoteDialog extends ProgressDialogFragment {
        @Override
        public String getMessage() {
            return "正在保存";
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ti_activity_note_edit;
    }
}
