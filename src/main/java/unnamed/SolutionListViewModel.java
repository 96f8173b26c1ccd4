/*
 * Keeps a list of solutions, a lookup by id, and a per-id collapsed flag that can be written into
 * a Bundle as JSON. Callers fill both public collections; nothing in this class keeps the list and
 * the map in step with each other.
 */
package unnamed;

import android.os.Bundle;

import com.vallenix.android.question.common.data.Solution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SolutionListViewModel extends BaseViewModel {

    public List<Solution> solutions = new ArrayList<>();
    public Map<Long, Solution> solutionsById = new HashMap<Long, Solution>();

    Map<Long, Boolean> collapseStates = new HashMap<>();

    public Solution getSolution(long solutionId) {
        return solutionsById.get(solutionId);
    }

    public int getSolutionCount() {
        return solutions.size();
    }

    /**
     * Linear search by id that returns the first match, or -1 when the id is absent.
     */
    public int indexOfSolution(long solutionId) {
        for (int i = 0; i < solutions.size(); i++) {
            if (solutions.get(i).getId() == solutionId) {
                return i;
            }
        }
        return -1;
    }

    public void setCollapsed(long id, boolean collapsed) {
        collapseStates.put(id, collapsed);
    }

    /**
     * An id that was never set reads as expanded (false).
     */
    public boolean isCollapsed(long id) {
        if (!collapseStates.containsKey(id)) return false;
        return collapseStates.get(id);
    }

    /**
     * Only the collapse flags are saved, as JSON under the key "material.collapse.state"; the
     * solutions themselves are not written.
     */
    public void saveCollapseState(Bundle bundle) {
        bundle.putString("material.collapse.state", JsonUtils.toJson(collapseStates));
    }
}
