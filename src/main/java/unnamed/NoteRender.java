/*
 * Shows one note in a NoteView, taking the note from a NoteCache that is shared at activity scope.
 * The constructor names the cache after the course, passes it the activity's ids when it can, and
 * observes the loader for this noteId. render() binds a cached note at once, or else asks the
 * cache to load it, and the observer then binds the result. createView returns whatever view
 * renderNote has built, which is null until the first note arrives.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.question.common.data.Note;
import com.vallenix.android.question.common.view.solution.NoteView;

public class NoteRender extends RenderableView  {

    Context context;
    LifecycleOwner lifecycleOwner;
    String courseId;
    long noteId;
    NoteView noteView;
    NoteCache noteViewModel;

    public NoteRender(FragmentActivity activity, LifecycleOwner lifecycleOwner, String courseId, long noteId) {
        this.context = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.courseId = courseId;
        this.noteId = noteId;
        // ViewModelProviders.of(activity) scopes the cache to the activity, so every NoteRender in
        // the same activity shares one NoteCache.
        noteViewModel = ViewModelProviders.of(activity).get(NoteCache.class);
        noteViewModel.setName(courseId);

        if (activity instanceof IdsProvider) {
            noteViewModel.setKeys(((IdsProvider)activity).getIds());
        }

        // The observation is bound to lifecycleOwner. Loads started by render() come back through
        // this callback.
        noteViewModel.getLoader(noteId).observe(lifecycleOwner, note -> onNoteLoaded(note));
    }

    private void onNoteLoaded(Note data) {
        renderNote(data);
    }

    private void renderNote(Note note) {
        // The view is created once and then rebound for later notes, so createView and the end
        // listener always see the same instance.
        if (noteView == null) {
            noteView = new NoteView(context);
        }

        noteView.bindNote(note, courseId);
        // The inherited end listener is told that the view now holds content. It is not called
        // while the note is still loading.
        if (renderEndListener != null) {
            renderEndListener.onRenderEnd(noteView);
        }
    }

    @Override
    public View createView() {
        return noteView;
    }

    @Override
    public void render() {
        if (noteViewModel.contains(noteId)) {
            Note note = noteViewModel.getValue(noteId);
            renderNote(note);
        } else {
            noteViewModel.load(noteId);
        }
    }
}
