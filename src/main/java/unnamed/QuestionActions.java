/*
 * Bundles four callbacks used by question list items: click, long-click, open question and open a
 * user's home. A Builder sets the callbacks and then binds them to an Activity or a Fragment. When
 * the host is not null, build fills in the two open callbacks the caller left unset; each fallback
 * routes a request through the Router singleton. Click and long-click get no fallback and stay
 * null unless set.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.vallenix.android.moment.question.data.Question;

import java.util.Locale;

public class QuestionActions {

    public final Transformer<Question, Boolean> questionClickAction;
    public final Transformer<Question, Boolean> questionLongClickAction;
    public final Transformer<Question, Boolean> questionOpenAction;
    public final Transformer<Long, Boolean> homeOpenAction;

    private QuestionActions(Transformer<Question, Boolean> questionClickAction, Transformer<Question, Boolean> questionLongClickAction, Transformer<Question, Boolean> questionOpenAction, Transformer<Long, Boolean> homeOpenAction) {
        this.questionClickAction = questionClickAction;
        this.questionLongClickAction = questionLongClickAction;
        this.questionOpenAction = questionOpenAction;
        this.homeOpenAction = homeOpenAction;
    }


    public static class Builder {
        private Transformer<Question, Boolean> questionClickAction;
        private Transformer<Question, Boolean> questionLongClickAction;
        private Transformer<Question, Boolean> questionOpenAction;
        private Transformer<Long, Boolean> homeOpenAction;

        public QuestionActions.Builder setQuestionClickAction(Transformer<Question, Boolean> questionClickAction) {
            this.questionClickAction = questionClickAction;
            return this;
        }

        public QuestionActions.Builder setQuestionLongClickAction(Transformer<Question, Boolean> questionLongClickAction) {
            this.questionLongClickAction = questionLongClickAction;
            return this;
        }

        public QuestionActions.Builder setQuestionOpenAction(Transformer<Question, Boolean> questionOpenAction) {
            this.questionOpenAction = questionOpenAction;
            return this;
        }

        public QuestionActions.Builder setHomeOpenAction(Transformer<Long, Boolean> homeOpenAction) {
            this.homeOpenAction = homeOpenAction;
            return this;
        }

        public QuestionActions forActivity(Activity thisActivity) {
            return build(thisActivity);
        }

        public QuestionActions forFragment(Fragment thisFragment) {
            return build(thisFragment);
        }

        private QuestionActions build(Object routeHost) {
            // Fallbacks apply only when a host is given and the caller has not set that callback.
            // The lambdas capture the host, so the returned actions keep a reference to it.
            if (routeHost != null && questionOpenAction == null) {
                questionOpenAction = (question) -> openQuestionDetail(routeHost, question);
            }
            if (routeHost != null && homeOpenAction == null) {
                homeOpenAction = (userId) -> openHome(routeHost, userId);
            }
            return new QuestionActions(questionClickAction, questionLongClickAction, questionOpenAction, homeOpenAction);
        }

        private Boolean openQuestionDetail(Object routeHost, Question question) {
            // Locale.ROOT keeps the id in plain ASCII digits in the route path, whatever the
            // device locale is.
            return launchRoute(routeHost, new ApiRequest.Builder().setUrl(String.format(Locale.ROOT, "/moment/question/detail/%d", question.getId())).setType(1993).build());
        }

        private Boolean openHome(Object routeHost, Long userId) {
            return launchRoute(routeHost, new ApiRequest.Builder().setUrl("/moment/home/" + userId).setType(2002).build());
        }

        /**
         * An Activity is routed as a Context and a Fragment as a Fragment. Any other host,
         * including null, returns false without routing.
         */
        private boolean launchRoute(Object routeHost, ApiRequest routable) {
            if (routeHost instanceof Activity) {
                return Router.getInstance().route((Context) routeHost, routable);
            }
            return routeHost instanceof Fragment ? Router.getInstance().route((Fragment) routeHost, routable) : false;
        }
    }
}
