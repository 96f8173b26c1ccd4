/*
 * Pager adapter with one solution fragment per solution in the list. Each fragment is built from
 * the paper id, that solution's id and the source string.
 */
package unnamed;

import androidx.fragment.app.FragmentManager;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.shenlun.trainingcamp.solution.SolutionFragment;

import java.util.ArrayList;
import java.util.List;

public class SolutionPagerAdapter2 extends ViewPagerFragmentAdapter {

    private String paperId;
    private List<Solution> solutions = new ArrayList<>();
    private String source;

    public SolutionPagerAdapter2(@NonNull FragmentManager fm, String paperId, List<Solution> solutions, String source) {
        super(fm);
        this.paperId = paperId;
        this.solutions = solutions;
        this.source = source;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // No extra page is appended here, so positions map one to one onto the list, unlike the
        // question pager, which adds an answer card.
        Solution solution = solutions.get(position);
        return SolutionFragment.newInstance(paperId, solution.id, source);
    }

    @Override
    public int getCount() {
        return solutions.size();
    }
}
