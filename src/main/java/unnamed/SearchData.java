/*
 * Holds search screen data filled by the view model: hint words, hot words, and lecture courses
 * keyed by integer. Hot words and courses start empty, but hintWords stays null until set, and any
 * setter can store null.
 */
package unnamed;

import com.vallenix.android.ke.data.HotWord;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.ke.data.SearchHintWord;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchData {
    private List<SearchHintWord> hintWords;
    private List<HotWord> hotWords = Collections.emptyList();
    private Map<Integer, LectureCourse> lectureCourses = new HashMap();

    /**
     * Package-private, so only code in this package can create instances.
     */
    SearchData() {
    }

    public List<SearchHintWord> getHintWords() {
        return this.hintWords;
    }

    public void setHintWords(List<SearchHintWord> list) {
        this.hintWords = list;
    }

    public List<HotWord> getHotWords() {
        return this.hotWords;
    }

    public void setHotWords(List<HotWord> list) {
        this.hotWords = list;
    }

    public Map<Integer, LectureCourse> getLectureCourses() {
        return this.lectureCourses;
    }

    public void setLectureCourses(Map<Integer, LectureCourse> map) {
        this.lectureCourses = map;
    }
}
