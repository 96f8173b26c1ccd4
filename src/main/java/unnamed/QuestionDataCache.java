/*
 * Serves question data for a quiz from two levels, the in-memory cache from getCache and the local
 * store from getLocalStore, and uses network requests to fill gaps. Question metas and notes are
 * fetched on background threads in windows of 150 ids, saved, and then announced by a broadcast
 * through the supplied ContextDelegate. Questions are read through QuestionLoader's key-value
 * table, and the whole id list is fetched when any are missing. Exercise reports, labels and user
 * reports are fetched synchronously, and reports are stored only while a user id is available.
 */
package unnamed;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.QuestionMeta;
import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.question.common.data.Note;
import com.vallenix.android.uni.data.paper.Label;
import com.vallenix.android.smallClass.data.SimpleUserReport;
import com.vallenix.android.uni.data.question.report.ExerciseReport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionDataCache extends BaseDataController {
    private static volatile QuestionDataCache instance = null;

    protected QuestionDataCache() {
    }

    public static QuestionDataCache getInstance() {
        if (instance == null) {
            synchronized (QuestionDataCache.class) {
                if (instance == null) {
                    instance = new QuestionDataCache();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing for an empty id array. Otherwise it returns at once while a background thread
     * does the work.
     */
    public void fetchQuestionMetas(final int quiz, final int[] questionIds,
                                   final ContextDelegate dlg) {

        if (ArrayUtils.isEmpty(questionIds)) {
            return;
        }
        downloadQuestionMetas(quiz, questionIds, dlg);
    }

    private void downloadQuestionMetas(final int quiz, final int[] questionIds, final ContextDelegate
        dlg) {
        // Windows are requested one after another. A failed window is printed and skipped, so the
        // saved metas may cover only some ids, yet the broadcast still goes out.
        new Thread("question.meta") {
            public void run() {
                super.run();
                List<QuestionMeta> meta = new ArrayList<QuestionMeta>();
                final int windowSize = 150;
                for (int i = 0; i < questionIds.length; i += windowSize) {
                    int to = (i + windowSize) < questionIds.length ? (i + windowSize) : questionIds
                            .length;
                    int[] partQids = Arrays.copyOfRange(questionIds, i, to);
                    try {
                        meta.addAll((List<QuestionMeta>) new QuestionMetaRequest(quiz, partQids).syncCall(null));
                    } catch (ApiException e) {
                        e.printStackTrace();
                    } catch (RequestAbortedException e) {
                        e.printStackTrace();
                    }
                }
                // Metas are put one at a time, then listeners are told, and endBatch persists the
                // meta cache in a single save.
                for (QuestionMeta m : meta) {
                    saveQuestionMeta(quiz, m);
                }
                dlg.sendBroadcast("update.question.meta");
                endBatch();
            }
        }.start();
    }

    /**
     * Reads only the in-memory cache; the result is null when the meta has not been loaded.
     */
    public QuestionMeta getQuestionMeta(final int quiz, final int qid) {
        return getCache().getQuestionMeta(quiz, qid);
    }

    public boolean saveQuestionMeta(final int quiz, QuestionMeta m) {
        return getCache().putQuestionMeta(quiz, m.getId(), m);
    }

    public void beginBatch() {
        // Puts only touch memory; the persisted copy is written once in endBatch.
    }

    /**
     * Writes the whole question meta cache in one call; downloadQuestionMetas calls it after each
     * round of puts.
     */
    public void endBatch() {
        getCache().getQuestionMetaCache().save();
    }

    /**
     * Syncs from the network only when getNotes cannot supply a note for every id. A partial local
     * set counts as missing, and the sync then requests all ids.
     */
    public void syncNotesFor(final int quiz, final int[] ids, final ContextDelegate dlg) {
        Note notes[] = getNotes(quiz, ids);
        if (notes == null) {
            syncNotes(quiz, ids, dlg);
        }
    }

    /**
     * Fetches notes in windows of 150 ids, logging and skipping any window that fails. A null
     * entry is saved as an empty note for the id at the same position among the windows that
     * loaded. UpdateNoteIntent is broadcast once everything is saved.
     */
    private void syncNotes(final int quiz, final int[] ids, final ContextDelegate dlg) {
        if (ArrayUtils.isEmpty(ids)) {
            return;
        }
        new Thread("question.note.sync") {
            public void run() {
                super.run();
                List<Note> notes = new ArrayList<Note>();
                List<Integer> noteIds = new ArrayList<Integer>();
                final int windowSize = 150;
                for (int i = 0; i < ids.length; i += windowSize) {
                    int to = (i + windowSize) < ids.length ? (i + windowSize) : ids.length;
                    int[] partQids = Arrays.copyOfRange(ids, i, to);
                    try {
                        notes.addAll((List<Note>) new NoteListRequest(quiz, partQids).syncCall(null));
                        for (int qid : partQids) {
                            noteIds.add(qid);
                        }
                    } catch (ApiException e) {
                        e.printStackTrace();
                    } catch (RequestAbortedException e) {
                        e.printStackTrace();
                    }
                }
                for (int i = 0; i < notes.size(); i++) {
                    if (notes.get(i) != null) {
                        saveNote(quiz, notes.get(i));
                    } else {
                        saveEmptyNote(quiz, noteIds.get(i));
                    }
                }
                // The broadcast goes out even when every window failed and nothing was saved.
                dlg.broadcast(new UpdateNoteIntent());
            }
        }.start();
    }

    /**
     * Storing a placeholder makes getNotes count the id as present, so syncNotesFor stops
     * requesting it again.
     */
    public void saveEmptyNote(int quiz, int qid) {
        saveNote(quiz, Note.emptyNote(qid));
    }

    /**
     * Checks memory first, then the current user's note table. A table hit is put into memory so
     * the next call is served from memory, and the result is null when neither level has the note.
     */
    public Note getNote(int quiz, int qid) {
        Note note = getCache().getNote(quiz, qid);
        if (note != null) {
            return note;
        }
        note = getLocalStore().getNoteTable().get(getUserId(), quiz, qid);
        if (note != null) {
            getCache().putNote(quiz, note);
        }
        return note;
    }

    /**
     * Returns an array aligned with ids, or null unless every id has a note. The first memory miss
     * ends the memory pass, and one table lookup then covers all ids. Table hits fill only slots
     * that are still empty, and a slot already found in memory still counts as missing if the
     * table lacks it. Example: for ids [1,2,3], 1 in memory, 2 only in the table and 3 nowhere,
     * slot 1 is filled and cached, slot 2 stays null, and null is returned.
     */
    public Note[] getNotes(int quiz, int[] ids) {
        Note[] notes = new Note[ids.length];
        boolean complete = true;
        for (int i = 0; i < ids.length; i++) {
            notes[i] = getCache().getNote(quiz, ids[i]);
            if (notes[i] == null) {
                complete = false;
                break;
            }
        }
        if (!complete) {
            Note[] storedNotes = getLocalStore().getNoteTable().get(getUserId(), quiz, ids);
            complete = true;
            for (int i = 0; i < storedNotes.length; i++) {
                if (storedNotes[i] == null) {
                    complete = false;
                } else if (notes[i] == null) {
                    getCache().putNote(quiz, storedNotes[i]);
                    notes[i] = storedNotes[i];
                }
            }
        }
        return complete ? notes : null;
    }

    /**
     * Writes the note table and then the in-memory cache, so both levels hold the same note
     * afterwards.
     */
    public void saveNote(final int quiz, Note n) {
        getLocalStore().getNoteTable().set(quiz, n);
        getCache().putNote(quiz, n);
    }

    /**
     * Clears this quiz's entries from the highlight-areas table; the note table and in-memory
     * notes are left as they are.
     */
    public void deleteNotes(final int quiz) {
        getLocalStore().getHighlightAreasTable().delete(quiz);
    }

    /**
     * Never returns null. When nothing is stored, a new HighlightAreas for the quiz, question and
     * scope is returned, and it is stored only once saveHighlightAreas is called.
     */
    public HighlightAreas getHighlightAreas(int quiz, int qid, int scope) {
        HighlightAreas areas = getLocalStore().getHighlightAreasTable().get(quiz, qid, scope);
        return areas != null ? areas : new HighlightAreas(quiz, qid, scope);
    }

    /**
     * The quiz key is taken from the areas' course id.
     */
    public void saveHighlightAreas(HighlightAreas areas) {
        getLocalStore().getHighlightAreasTable().set(areas.getCourseId(), areas);
    }


    protected List<Question> getCachedQuestions(int courseId, int[] ids) {
        return QuestionLoader.loadCachedQuestions(courseId, ids);
    }

    /**
     * When the stored copies cover every id, they are returned as loaded. Otherwise the whole id
     * list is fetched, merged over the stored questions by id and rebuilt in qids order. Any
     * exception, network failures included, yields an empty list rather than a partial one.
     */
    public List<Question> getQuestions(int ticket, int courseId, int[] qids) {
        if (qids == null || qids.length == 0) {
            return new ArrayList<Question>();
        }
        List<Question> results = getCachedQuestions(ticket, qids);
        if (results.size() == qids.length) {
            return results;
        }
        try {
            Map<Integer, Question> fetched = new HashMap<Integer, Question>();
            for (Question q : results) {
                fetched.put(q.getId(), q);
            }
            int[] missedQuestionIds = new int[qids.length - results.size()];
            int i = 0;
            for (int qid : qids) {
                if (!fetched.containsKey(qid)) {
                    missedQuestionIds[i++] = qid;
                }
            }

            List<Question> qs = fetchQuestions(ticket, courseId, qids);
            for (Question q : qs) {
                fetched.put(q.getId(), q);
            }

            results.clear();
            for (int qid : qids) {
                // An id missing from both storage and the response leaves a null in its slot,
                // which loadQuestionTypes checks for.
                results.add(fetched.get(qid));
            }
            return results;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<Question>();
        }
    }

    /**
     * Allows network fetching; calling loadQuestionTypes with cachedOnly set to true avoids it.
     */
    public int[] getQuestionTypes(final int ticket, final int courseId, int[] qids) {
        return loadQuestionTypes(ticket, courseId, qids, false);
    }

    /**
     * Returns one type per loaded question in list order. Returns null for empty ids, when the
     * loaded count differs from the number of ids, or when a question is missing.
     */
    public int[] loadQuestionTypes(final int ticket, final int courseId, int[] qids, boolean cachedOnly) {
        if (qids == null || qids.length == 0) {
            return null;
        }
        List<Question> qs;
        if (cachedOnly) {
            qs = getCachedQuestions(ticket, qids);
        } else {
            qs = getQuestions(ticket, courseId, qids);
        }
        if (qs.size() != qids.length) {
            return null;
        }
        int[] types = new int[qids.length];
        int i = 0;
        for (Question q : qs) {
            if (q == null) {
                return null;
            }
            types[i++] = q.getType();
        }
        return types;
    }

    /**
     * Blocking request for all the given ids; the response is persisted through saveQuestions
     * before it is returned.
     */
    protected List<Question> fetchQuestions(int ticket, int courseId,
                                         int[] qids) throws RequestAbortedException, ApiException {
        List<Question> q = (List<Question>) new QuestionsRequest(ticket, qids).syncCall(null);
        saveQuestions(ticket, q);
        return q;
    }

    protected void saveQuestions(int ticket, List<Question> q) {
        QuestionLoader.saveQuestions(ticket, q);
    }

    public ExerciseReport getExerciseReport(int quiz, int exerciseId, String reportType)
            throws RequestAbortedException, ApiException {
        return fetchExerciseReport(quiz, exerciseId, reportType);
    }

    /**
     * Reads only the local report table for the current user, with no network call.
     */
    public ExerciseReport getLocalReport(int quiz, int exerciseId) {
        return getLocalStore().getExerciseReportTable().getReport(quiz, UserSession.getInstance().getUserId(), exerciseId);
    }

    /**
     * Always fetches from the network. When the report has a positive paperId, the first episode
     * of the first entry (id: episodes by type) in the returned map is attached as its video. The report is then saved
     * locally for the current user.
     */
    public ExerciseReport fetchExerciseReport(int quiz, int exerciseId, String reportType) throws RequestAbortedException, ApiException {
        ExerciseReport report = (ExerciseReport) new ExerciseReportRequest(quiz, exerciseId, reportType).syncCall(LoginErrorHandler.getInstance().getCurrentActivity());
        if (report.paperId > 0) {
            Map<Integer, Map<Integer, Episode>> epiosdeMap = (Map<Integer, Map<Integer, Episode>>) new PaperEpisodesRequest(CourseSetManager2.getInstance().getCoursePrefix(), quiz, new
                    int[]{(int) report.paperId}).syncCall(null);
            // An empty outer map, or an empty first inner map, leaves the video unset instead of
            // failing on the iterator.
            if (epiosdeMap.size() > 0 && !epiosdeMap.values().iterator().next().isEmpty()) {
                Episode video = epiosdeMap.values().iterator().next().values().iterator().next();
                report.setVideo(video);
            }
        }
        saveExerciseReport(quiz, exerciseId, report);
        return report;
    }

    /**
     * Skipped when the report is null or no user id is available, so a report fetched while logged
     * out is returned but not stored.
     */
    protected void saveExerciseReport(int quiz, int exerciseId, ExerciseReport report) {
        if (report != null && UserSession.getInstance().getNullableUserId() != null) {
            getLocalStore().getExerciseReportTable().setReport(quiz, UserSession.getInstance().getNullableUserId(), exerciseId, report);
        }
    }

    /**
     * Uses the same guards as saveExerciseReport but reads the exercise id from the report itself.
     */
    public void saveExerciseReportFor(int quiz, ExerciseReport report) {
        if (report != null && UserSession.getInstance().getNullableUserId() != null) {
            getLocalStore().getExerciseReportTable().setReport(quiz, UserSession.getInstance().getNullableUserId(), report.getExerciseId(), report);
        }
    }

    public List<Label> fetchLabels(int quiz) throws ApiException,
            RequestAbortedException {
        return (List<Label>) new LabelRequest(quiz).syncCall(getActivity());
    }

    public SimpleUserReport fetchUserReport(int quiz) throws ApiException,
            RequestAbortedException {
        return (SimpleUserReport) userReportApi(quiz).syncCall(getActivity());
    }

    /**
     * Reads only the stored copy for this quiz and user; fetchUserReport goes to the network.
     */
    public SimpleUserReport getUserReport(int quiz) {
        return (SimpleUserReport) userReportApi(quiz).getOffilneCache();
    }

    /**
     * getUserReport and fetchUserReport both build the request here, so the stored and fetched
     * copies use the same quiz and user id.
     */
    private UserReportRequest userReportApi(int quiz) {
        return new UserReportRequest(quiz, getUserId());
    }
}
