/*
 * Shows how many single-question and whole-paper corrections the user has left, and opens a
 * purchase page. The counts come from the member state that MemberManager caches under "shenlun"
 * when it has one. Otherwise they come from a user record fetched on an IO thread and drawn on the
 * main thread. The buy page is opened with request code 1024. A RESULT_OK return carrying that
 * code reloads the counts, so a purchase shows without reopening the screen.
 */
package com.vallenix.android.essay.feature.correct;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.vip.data.UniUser;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.router.annotation.Route;

import unnamed.ApiRequest;
import unnamed.AppResources3;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.MemberApiUrls;
import unnamed.MemberManager;
import unnamed.NetworkCalls;
import unnamed.ResultObserver;
import unnamed.Router;
import unnamed.Statistics2;
import unnamed.UserSession;

@Route("/essay/correct/count")
public class EssayCorrectCountActivity extends BaseActivity {
    /**
     * Used as the request type when opening the buy page, and compared in onActivityResult to
     * recognise that page's result.
     */
    private final int requestCode = 1024;

    @BindView
    TextView singleCorrectCountView;

    @BindView
    TextView paperCorrectCountView;

    @BindView
    TextView buyView;

    @Override
    public int getLayoutId() {
        return AppResources3.layout.essay_correct_count_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate; when the member state is cached, the counts are written to
        // the views right away, before the click listener is set.
        loadCorrectCount();
        buyView.setOnClickListener(v -> {
            openBuyPage(v);
        });

        Statistics2.logEventWithId(10012750L);
    }

    private void openBuyPage(View v) {
        ApiRequest request = new ApiRequest.Builder()
                .setUrl("/essay/buy/correct")
                .setType(requestCode).build();
        Router.getInstance().navigate(getActivity(), request);
        Statistics2.logEventWithId(10012751L, new Object[0]);
    }

    private void loadCorrectCount() {
        // A cached state skips the network call entirely; only a null state falls through to the
        // fetch below.
        UserMemberState memberState = MemberManager.getInstance().getUserMemberState("shenlun");
        if (memberState != null) {
            showCorrectCounts(memberState.getSingleCorrectCount(), memberState.getPaperCorrentCount());
            return;
        }

        // The fetch blocks, so it is subscribed on the IO scheduler; results are observed on the
        // main thread because they update views.
        NetworkCalls.requestAsync(() -> fetchUser())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleUser((UniUser) o);
                    }

                    // A null user leaves the views as the layout set them.
                    public void handleUser(UniUser user) {
                        if (user != null) {
                            showCorrectCounts(user.getSingleCorrectCount(),
                                    user.getPaperCorrectCount());
                        }
                    }
                });
    }

    /**
     * Builds the URL from the current session's user id; any exception from the request goes into
     * the Rx chain instead of being caught here.
     */
    private static UniUser fetchUser() throws Exception {
        return NetworkCalls.requestObject(
                MemberApiUrls.getShenlunUserUrl(UserSession.getInstance().getUserId()),
                null,
                UniUser.class,
                false
        );
    }

    /**
     * Appends the unit character to each count, so 3 becomes "3次".
     */
    private void showCorrectCounts(int singleCorrectCount, int paperCorrentCount) {
        singleCorrectCountView.setText(singleCorrectCount + "次");
        paperCorrectCountView.setText(paperCorrentCount + "次");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the buy page reloads; a cancelled purchase or another
        // request code keeps the counts shown.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            loadCorrectCount();
        }
    }

}
