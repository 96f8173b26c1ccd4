package unnamed;

import java.util.List;

/**
 * An activity that pages through the questions of an exercise: the question ids, the course they
 * belong to, the page shown and a way to turn to another page.
 */
public interface QuestionHost {

    List<Long> getIds();

    /** The course (tiCourse) prefix of the questions. */
    String getName();

    /** Turns to the page at index; an index out of range is ignored. */
    void setSelectedIndex(int index);

    /** The index of the page shown. */
    int getCurrentIndex();
}
