/*
 * Loads a favorite quiz's home card in the background and hands the finished card to caller
 * callbacks on the main thread. load first makes the quiz's course sets current, then syncs user
 * and quiz state, then runs CardDataLoader for the requested course. A failed sync is replaced by
 * the unchanged quiz, so only card-loading errors reach the failure callback. A new load disposes
 * the previous subscription, so only the latest request delivers. On success the card's current
 * course is resolved against the loaded course list and saved through CourseManager before
 * onSuccess runs.
 */
package unnamed;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableSource;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.business.tiku.common.model.FavoriteQuiz;
import com.vallenix.android.module.home.tiku.cardloader.Card;

public class FavoriteQuizCardLoader extends BaseViewModel {

    private Disposable disposable;

    public void load(Card card, int courseId, Transformer<Card, Boolean> onSuccess, Transformer<Throwable, Boolean> failTransform){
        // Cancelling the earlier load keeps a slower, older response from overwriting a newer
        // card.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        FavoriteQuiz quiz = card.favoriteQuiz;
        // Both course sets are set on the calling thread before any request starts.
        CourseSetManager3.getInstance().setCourseSet(quiz.getCourseSet());
        CourseSetManager2.getInstance().setCourseSet(quiz.getKeCourseSet());
        // onErrorReturnItem comes before flatMap, so it covers only the sync step; errors from
        // fetchCardData still reach onError.
        NetworkCalls.requestAsync(() -> syncFavoriteQuiz(quiz))
                .onErrorReturnItem(quiz)
                .flatMap(quiz2 -> fetchCardData(card, courseId, quiz2))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Card>() {
                    @Override
                    public void onNext(Card cardFinished) {
                        handleCard(cardFinished);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The subscription is kept so that the next load can dispose it.
                        disposable = d;
                    }

                    public void handleCard(Card cardFinished) {
                        super.onNext(cardFinished);
                        // No courses gives course 0. A listed courseId is kept; otherwise the
                        // first listed course is used, so courseId 9 with ids [4, 6] becomes 4.
                        if (CollectionUtils.isEmpty(cardFinished.courseList)) {
                            cardFinished.currentCourse = 0;
                        } else {
                            if (Observable.fromIterable(cardFinished.courseList)
                                    .any(config -> courseId == config.getId()).blockingGet()) {
                                cardFinished.currentCourse = courseId;
                            } else {
                                cardFinished.currentCourse = cardFinished.courseList
                                        .get(0)
                                        .getId();
                            }
                        }
                        // The course is saved after it is resolved, so the saved state matches the
                        // card handed to onSuccess.
                        CourseManager.getInstance().updateCurrentCourse(cardFinished.getQuizId(),
                                cardFinished.getCurrentCourse());
                        CourseManager.getInstance().saveCourses(cardFinished.getCourseSetId(),
                                cardFinished.getQuizId(), cardFinished.courseList);
                        if (onSuccess != null) {
                            onSuccess.apply(cardFinished);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (failTransform != null) {
                            failTransform.apply(e);
                        }
                    }
                });
    }

    private static FavoriteQuiz syncFavoriteQuiz(FavoriteQuiz quiz) throws Exception {
        // The user info request runs first; if it throws, the rest is skipped and load falls back
        // to the original quiz.
        new UserInfoRequest(UserSession.getInstance().getUserIdOrThrow()).syncCall(null);
        // 更新用户当前 quiz
        if (quiz.getCourseSet().isMultiQuiz()) {
            new ProgressNamedRequest(quiz.getCourseSet().getPrefix(), quiz.getQuiz().getId()).syncCall(null);
            User user = UserSession.getInstance().getUser();
            if (user != null) {
                user.setQuiz(quiz.getQuiz());
                UserSession.getInstance().setUser(user);
            }
        }
        return quiz;
    }

    private static ObservableSource fetchCardData(Card card, int courseId, FavoriteQuiz cardFinished) throws Exception {
        CardDataLoader loader = new CardDataLoader();
        // A fresh loader is made for each call, and it writes courseId into the card before
        // returning the Observable.
        return loader.loadCardForCourse(card, courseId);
    }

}
