/*
 * Shows answer statistics for one question inside a container LinearLayout that exists from
 * construction, so createView can return it before any data arrives. The constructor reads
 * QuestionMeta from the activity-scoped QuestionMetaCache, or observes its loader and starts a
 * load. renderStatistics then replaces the container's children with a
 * SolutionAnswerStatisticsView, or leaves the container empty when there is nothing to show.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.business.question.data.QuestionMeta;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.question.common.view.solution.SolutionAnswerStatisticsView;

public class SolutionStatisticsItem extends AbstractViewItem {
    Context context;
    LifecycleOwner lifecycleOwner;
    String keyName;
    long questionId;
    int type;
    UserAnswer userAnswer;
    LinearLayout container;
    QuestionMetaCache viewModel;

    public SolutionStatisticsItem(FragmentActivity context, LifecycleOwner lifecycleOwner, String keyName, long questionId, int type, UserAnswer answer) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
        this.keyName = keyName;
        this.questionId = questionId;
        this.type = type;
        this.userAnswer = answer;
        container = new LinearLayout(this.context);
        // When the activity is not a QuestionHost, no cache is set up and no load starts, so the
        // container stays empty.
        if (!(context instanceof QuestionHost)) {
            return;
        }
        viewModel = new ViewModelProvider(context).get(QuestionMetaCache.class);
        // The cache is configured with the host's name and ids before loadMeta runs its lookup and
        // load.
        viewModel.setName(((QuestionHost) context).getName());
        viewModel.setKeys(((QuestionHost) context).getIds());

        loadMeta();
    }

    private void loadMeta() {
        // A cached meta renders synchronously, inside the constructor, without an observer.
        QuestionMeta cached = viewModel.getValue(questionId);
        if (cached != null) {
            renderStatistics(userAnswer, cached);
            return;
        }

        // The observer stays attached for lifecycleOwner's lifetime, so each later value from this
        // loader re-renders the container.
        viewModel.getLoader(questionId).observe(lifecycleOwner, this::onMetaLoaded);

        viewModel.load(questionId);
    }

    private void onMetaLoaded(QuestionMeta meta) {
        renderStatistics(userAnswer, meta);
    }

    private void renderStatistics(UserAnswer answer, QuestionMeta meta) {
        // Clearing first means a repeated delivery replaces the old statistics view instead of
        // adding a second one.
        container.removeAllViews();

        if (!SolutionAnswerStatisticsView.hasStatistics(meta, type, answer)) {
            return;
        }

        SolutionAnswerStatisticsView statsView = new SolutionAnswerStatisticsView(context);
        statsView.bindStatistics(meta, type, answer);

        ViewUtils2.addChild(container, statsView);
    }

    @Override
    public View createView() {
        return container;
    }
}
