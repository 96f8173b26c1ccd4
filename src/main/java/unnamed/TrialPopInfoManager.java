/*
 * Fetches pop-up info from the server and, when it offers a trial membership not yet drawn, tells
 * a listener so a trial dialog can be shown. loadPopInfo fetches on the io scheduler and, on the
 * main thread, stores the result, updates the static isGwyCourse and newUserFlag, and calls the
 * listener for the new-user case, the auto-add case or both. FragmentPopInfoListener shows the
 * dialog only while its fragment is visible, when popShowType is 2, and once per trial id, saving
 * that id in the user's preference store.
 */
package unnamed;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.module.home.tiku.popinfo.PopInfoDialog;
import com.vallenix.android.module.vip.data.PopInfo;
import com.vallenix.android.module.vip.data.TrailMember;

public class TrialPopInfoManager {
    private static TrialPopInfoManager instance;
    /**
     * Evaluates to false at class load; each load resets it to false and sets it true whenever a
     * listener callback fires.
     */
    public static boolean isGwyCourse = "gwy".equals("kaoyan");
    /**
     * Copied from each loaded pop info; showTrialDialog reads it to pick which event to log.
     */
    public static boolean newUserFlag = false;

    public interface PopInfoListener {
        void onNewUserPop(PopInfo popInfo);
        void onAutoAddPop(PopInfo popInfo);
    }

    public static class FragmentPopInfoListener implements PopInfoListener {
        /**
         * Static and 0 by default, so no dialog shows until something sets it to 2.
         */
        public static int popShowType;
        private final FbFragment fragment;
        private final ViewPager viewPager;

        public FragmentPopInfoListener(FbFragment fragment, ViewPager viewPager) {
            this.fragment = fragment;
            this.viewPager = viewPager;
        }

        @Override
        public void onNewUserPop(PopInfo popInfo) {
            if (!isFragmentVisible()) return;
            // Only the new-user path marks a card as having a free VIP before the dialog.
            markFreeCard(viewPager);
            showTrialDialog(popInfo);
        }

        @Override
        public void onAutoAddPop(PopInfo popInfo) {
            if (!isFragmentVisible()) return;
            showTrialDialog(popInfo);
        }

        private boolean isFragmentVisible() {
            return fragment != null && fragment.getFbActivity() != null && fragment.isVisible();
        }

        private void markFreeCard(ViewPager viewPager) {
            // Marks only the first card whose course set prefix is "shenlun", logs an event and
            // refreshes the pager; nothing changes if no card matches.
            HomeCardPagerAdapter adapter = (HomeCardPagerAdapter) viewPager.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                Card card = adapter.getCard(i);
                if (card.getCourseSetPrefix().equals("shenlun")) {
                    card.setHasFreeVip(true);
                    Statistics2.logEventWithId(1002100L);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }

        private void showTrialDialog(PopInfo popInfo) {
            if (popInfo == null || popInfo.getTrialMemberContent() == null) return;
            TrailMember trialMember = popInfo.getTrialMemberContent();
            // Comparing with the stored id keeps one trial from showing twice; a different trial
            // id shows again.
            if (UserSessionManager.getInstance3().getPreferenceStore().getShownTrialMemberId() != trialMember.getId()) {
                if (popShowType == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("period", trialMember.getPeriod());
                    fragment.getFbActivity().getContextDelegate().showDialog(PopInfoDialog.class, bundle);
                    // The id is saved only when the dialog was requested, so a show skipped by
                    // popShowType leaves it unmarked.
                    UserSessionManager.getInstance3().getPreferenceStore().setShownTrialMemberId(trialMember.getId());
                    if (newUserFlag) {
                        Statistics2.logEventWithId(1002140L);
                    } else {
                        Statistics2.logEventWithId(1002120L);
                    }
                }
            }
        }
    }

    private PopInfo popInfo;
    private PopInfoListener listener;

    public static TrialPopInfoManager getInstance() {
        if (instance == null) {
            instance = new TrialPopInfoManager();
        }
        return instance;
    }

    private static PopInfo fetchPopInfo() throws Exception {
        // Requests the pop info URL with no parameters and parses the response as a PopInfo.
        return (PopInfo) NetworkCalls.requestObject(ApiUrls.popInfoUrl(), (RequestParams) null, PopInfo.class);
    }

    public void loadPopInfo() {
        NetworkCalls.requestAsync(() -> fetchPopInfo())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<PopInfo>() {
                    @Override
                    public void onNext(PopInfo popInfo) {
                        handlePopInfo(popInfo);
                    }

                    public void handlePopInfo(PopInfo popInfo) {
                        // Passes the result to the base observer first; both checks below then
                        // read the stored copy.
                        super.onNext(popInfo);
                        TrialPopInfoManager.this.popInfo = popInfo;
                        isGwyCourse = false;
                        newUserFlag = TrialPopInfoManager.this.popInfo.isNewUser();
                        if (canShowNewUserTrial() && listener != null) {
                            isGwyCourse = true;
                            listener.onNewUserPop(TrialPopInfoManager.this.popInfo);
                        }
                        // Not exclusive with the new-user branch: a response that is both calls
                        // the listener twice, though the shown-id check lets only the first show
                        // the dialog.
                        if (canShowAutoAddTrial() && listener != null) {
                            isGwyCourse = true;
                            listener.onAutoAddPop(TrialPopInfoManager.this.popInfo);
                        }
                    }
                });
    }

    /**
     * True only for a new user whose trial can be drawn and has not been drawn;
     * canShowAutoAddTrial applies the same trial check to auto-add users.
     */
    private boolean canShowNewUserTrial() {
        if (popInfo == null || !popInfo.isNewUser()) {
            return false;
        }
        TrailMember trialMember = popInfo.getTrialMemberContent();
        return trialMember != null && trialMember.canDraw() && !trialMember.hasDraw();
    }

    private boolean canShowAutoAddTrial() {
        if (popInfo == null || !popInfo.isAutoAddShenlunUser()) {
            return false;
        }
        TrailMember trialMember = popInfo.getTrialMemberContent();
        return trialMember != null && trialMember.canDraw() && !trialMember.hasDraw();
    }

    /**
     * Must be set before a load finishes; a result arriving with no listener is stored but
     * triggers no callback.
     */
    public void setListener(PopInfoListener listener) {
        this.listener = listener;
    }
}
