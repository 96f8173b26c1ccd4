/*
 * Sets the lecture title, with identity tag spans and links, on the title view. When identities
 * exist, their icons are loaded asynchronously, the title is rebuilt and set again, and the guide
 * helper receives it to show the title-icon guide.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.vallenix.android.ke.detail.LectureSPUDetail;

/**
 * 标题签构建
 */
public class LectureTitleBinder {

    private final TextView titleView;
    private final LectureGuideHelper guide;
    /**
     * Each bind removes this owner's observers before adding one, so repeated binds do not stack
     * setText observers on it.
     */
    private LiveSubject<CharSequence> titleSequence = new LiveSubject<>();

    public LectureTitleBinder(TextView titleView,
                              LectureGuideHelper guide) {
        this.titleView = titleView;
        this.guide = guide;
    }

    /**
     * 先展示简易合并好的
     */
    public void bindTitle(LifecycleOwner lifecycleOwner, LectureSPUDetail spu) {
        // The title is shown at once with what is available. With special identities, it is
        // rebuilt after the icons load and set again. The screen makes a new binder for each bind,
        // so the view's tag marks the latest bind: an older load that finishes later is dropped.
        final Object bind = new Object();
        titleView.setTag(bind);
        CharSequence title = buildTitle(spu);
        titleView.setText(title);
        // With no identities there are no icons to load, so the first title is final.
        if (CollectionUtils.isEmpty(spu.getSpecialIdentities())) {
            return;
        }
        titleSequence.removeObservers(lifecycleOwner);
        titleSequence.observe(lifecycleOwner, titleView::setText);
        // 再展示加载完图片的
        NetworkCalls.requestAsync(() -> buildTitleAsync(spu))
                .subscribe(new ResultObserver<CharSequence>() {

                    @Override
                    public void onNext(CharSequence title) {
                        super.onNext(title);
                        // Also dropped once the owner is destroyed, so the view and guide are not
                        // touched after the screen is torn down.
                        if (titleView.getTag() != bind
                                || lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                            return;
                        }
                        titleView.setText(title);
                        guide.showSystemClassGuide(titleView, title, spu.getSpecialIdentities());
                    }

                });
    }

    private CharSequence buildTitleAsync(LectureSPUDetail spu) throws Exception {
        // Icons are loaded before the rebuild, so the returned title reflects them, and the guide,
        // which needs an icon for each rights identity, gets the rebuilt text.
        IdentityIconLoader.loadIcons(spu.getSpecialIdentities());
        return buildTitle(spu);
    }

    private CharSequence buildTitle(LectureSPUDetail spu) {
        // Links are added only when identities exist and the result is a SpannableStringBuilder.
        // The chosen lecture's id is passed, or 0 when none is chosen.
        CharSequence title = LectureSpanFormatter.buildTitleSpans(spu.getTitle(), spu.getSpecialIdentities(), null);
        if (CollectionUtils.isNotEmpty(spu.getSpecialIdentities()) && title instanceof SpannableStringBuilder) {
            LectureSpanFormatter.applyIdentityLinks(
                    titleView, spu.getSpecialIdentities(),
                    (SpannableStringBuilder) title,
                    spu.getChosenLecture() != null ? spu.getChosenLecture().getId() : 0L
            );
        }
        return title;
    }
}
