/*
 * Loads one exercise's correction detail and shows each of its user interview questions as its own
 * tab-paged fragment. onCreate sets the subclass title and then starts the request from
 * fetchExerciseDetail, showing a loading dialog while it runs. The request runs on the IO
 * scheduler and its result is delivered on the main thread. A detail with questions builds the
 * pager; an empty result or an API error puts a failure message into the content container
 * instead. Subclasses supply the title, the request and the fragment for each page, and may use
 * the onExerciseLoaded hook.
 */
package com.vallenix.android.module.interview_qa.base;

import io.reactivex.Observable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.interview_qa.data.InterviewQAExerciseDetail;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.tablayout.TabLayout;

import unnamed.ApiObserver;
import unnamed.ChineseNumbers;
import unnamed.CollectionUtils;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.R;
import unnamed.UiHelper;
import unnamed.ViewPagerFragmentAdapter;

public abstract class InterviewQACorrectionBaseActivity extends BaseActivity {

    /**
     * The four view fields are assigned by the companion _ViewBinding class, so they are null
     * before binding and after unbind.
     */
    @BindView
    protected TitleBar titleBar;
    @BindView
    protected RelativeLayout contentContainer;
    @BindView
    protected TabLayout tabsView;
    @BindView
    protected ViewPager viewPager;

    /**
     * Assigned only after a successful load; it stays null while loading and after a failed one.
     */
    protected ViewPagerFragmentAdapter pagerAdapter;

    /**
     * Not read anywhere in this class; subclasses can use it, for example when building their
     * request.
     */
    @RequestParam
    public long exerciseId;

    @Override
    public int getLayoutId() {
        return R.layout.interview_qa_activity_correct;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getTitleText is called during onCreate, so subclass implementations must not depend on
        // state that is set up later.
        titleBar.setTitle(getTitleText());

        requestExerciseDetail();
    }

    protected abstract String getTitleText();

    private void requestExerciseDetail() {
        // The dialog opened here is closed in the observer's onFinish below.
        mContextDelegate.showDialog(LoadingDataDialog.class);
        // Views are touched only in the callbacks, which observeOn places on the main thread while
        // the request itself runs on an IO thread.
        fetchExerciseDetail()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseRsp<InterviewQAExerciseDetail>>() {
                    @Override
                    public void onData(BaseRsp<InterviewQAExerciseDetail> rsp) {
                        InterviewQAExerciseDetail detail = rsp.getData();
                        // An empty question list counts as a failure, because the pager's page
                        // count comes from that list and would otherwise be zero.
                        if (CollectionUtils.isEmpty(detail)
                                || CollectionUtils.isEmpty(detail.getUserInterviewQuestions())) {
                            showLoadError();
                        } else {
                            showExerciseDetail(detail);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mContextDelegate.dismissDialog(LoadingDataDialog.class);
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        super.onApiError(e);
                        // Swaps the content container for the load-failure empty view after the
                        // base observer has handled the error.
                        showLoadError();
                    }
                });
    }

    protected abstract Observable<BaseRsp<InterviewQAExerciseDetail>> fetchExerciseDetail();

    protected void showExerciseDetail(InterviewQAExerciseDetail detail) {
        // The hook runs before the adapter exists, so subclasses can read the detail before any
        // page fragment is created.
        onExerciseLoaded(detail);

        pagerAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page receives the whole detail plus its zero-based index, and the subclass
                // picks out the question for that page.
                return createQuestionFragment(detail, position);
            }

            @Override
            public int getCount() {
                // The count is read from the detail on every call, so the number of pages always
                // equals the number of user questions.
                return detail.getUserInterviewQuestions().size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // Positions are zero-based, so position 0 passes 1 to ChineseNumbers.toChinese to
                // produce the title for the first question.
                return String.format("第%s题", ChineseNumbers.toChinese(position + 1));
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to four pages on each side of the current one alive; with five questions, every
        // page stays created while the middle one is shown.
        viewPager.setOffscreenPageLimit(4);
        // This runs after setAdapter so the tabs can take their titles from the adapter's
        // getPageTitle.
        tabsView.setupWithViewPager(viewPager);
        pagerAdapter.notifyDataSetChanged();
    }

    protected abstract InterviewQACorrectionBaseFragment createQuestionFragment(InterviewQAExerciseDetail exerciseDetail, int index);

    /**
     * Does nothing by default; subclasses can override it.
     */
    protected void onExerciseLoaded(InterviewQAExerciseDetail detail) {
    }

    protected void showLoadError() {
        // Shows the load-failure string as an empty view inside the content container.
        UiHelper.showEmptyView((ViewGroup) contentContainer,
                (CharSequence) getResources().getString(R.string.load_data_fail));
    }

}
