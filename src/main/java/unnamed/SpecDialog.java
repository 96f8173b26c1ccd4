/*
 * Shows a bottom panel where the user picks lecture spec items. It reloads the lecture detail for
 * each choice and then refreshes the title, price, sale info and buy buttons. showDetail must run
 * before the dialog is first shown, because it creates the SpecViewModel and SaleCountdown that
 * onCreate's bindViews and the dismiss listener use. Each spec tap disables the buttons, shows the
 * SVGA view and asks the view model to load. The observed result is applied no sooner than 200 ms
 * after the tap. dismiss first slides the panel out, and the real dismiss runs when the transition
 * ends, after which onConfirm receives the latest detail.
 */
package unnamed;

import com.blankj.utilcode.util.ScreenUtils;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Fade;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.ke.detail.LectureSPUDetail;
import com.vallenix.android.ke.detail.spec.Spec;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.concurrent.atomic.AtomicLong;

public class SpecDialog extends BaseDialog {
    private final FbActivity activity;
    /**
     * Receives the detail after every applied load, and once more, with the view model's current
     * value, on dismissal.
     */
    private final Transformer<LectureSPUDetail, Void> onConfirm;
    private final boolean grouponMode;
    private SpecViewModel viewModel;
    private SaleCountdown countdown;

    public SpecDialog(@NonNull FbActivity activity, DialogManager dialogManager, Transformer<LectureSPUDetail, Void> onConfirm, boolean grouponMode) {
        super(activity, dialogManager, new DialogCallback() {
        }, R.style.Fb_Dialog);
        this.activity = activity;
        this.onConfirm = onConfirm;
        this.grouponMode = grouponMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = getLayoutInflater().inflate(R.layout.ke_spec_dialog, null);
        setContentView(v);
        findViewById(R.id.close).setOnClickListener(this::onCloseClick);
        // Tapping the root view also closes the dialog.
        v.setOnClickListener(this::onContainerClick);
        bindViews(v);
        setOnDismissListener(this::onDismissed);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onContainerClick(View view) {
        dismiss();
    }

    private void onDismissed(DialogInterface dialog) {
        if (countdown != null) {
            countdown.stopCountdown();
        }
        // Passes the stored detail, possibly null, to onConfirm. It then removes this LiveData's
        // observers tied to the activity, so that a reused view model stops calling into the
        // closed dialog.
        LiveData<LectureSPUDetail> data = viewModel.getDetail();
        onConfirm.apply(data.getValue());
        data.removeObservers(activity);
    }

    public void showDetail(LectureSPUDetail detail, String prefix, LecturePurchaser owner) {
        // Creates a new SaleCountdown on each call, bound to this dialog.
        this.countdown = new SaleCountdown(owner, prefix, this, grouponMode);
        // The view model is kept in the activity under a key built from the class name and the
        // lecture id. Reopening the dialog for the same lecture therefore reuses it and its last
        // loaded detail, and setDetail only fills an empty one.
        viewModel = ViewModelProviders.of(activity, new SpecViewModel.Factory(prefix, detail.getId()))
                .get(SpecViewModel.class.getName() + detail.getId(), SpecViewModel.class);
        viewModel.setDetail(detail);
        // show() runs onCreate the first time, which observes viewModel, so viewModel has to be
        // assigned before this call.
        show();
        DialogUtils.setupWindow(activity, this, ListHelper.isEmpty(detail.getBanners()));
        View view = findViewById(R.id.spec_container);
        if (view != null) {
            // Posted so that the animation runs after the panel is laid out; hideSpecPanel calls
            // animateSpecPanel(true), which slides the panel in.
            view.post(this::hideSpecPanel);
        }
    }

    private void hideSpecPanel() {
        animateSpecPanel(true);
    }

    private void bindViews(View v) {
        TextView buy = v.findViewById(R.id.buy);
        TextView grouponBuy = v.findViewById(R.id.buy_with_groupon);
        // The buttons stay disabled and the SVGA view visible until the first detail is applied.
        buy.setEnabled(false);
        grouponBuy.setEnabled(false);

        SVGAImageView svga = v.findViewById(R.id.svga);
        svga.setVisibility(View.VISIBLE);

        // Holds the time of the last spec tap and is shared by the tap handler and the observer.
        // It starts at 0, so the first detail is applied immediately.
        AtomicLong lastSelectTime = new AtomicLong();
        RecyclerView specs = findViewById(R.id.specs);
        specs.addItemDecoration(new ListDividerDecoration(activity));
        ConstraintLayout specContainer = v.findViewById(R.id.spec_container);
        ConstraintSet set = new ConstraintSet();
        set.clone(specContainer);
        // Caps the list height at three quarters of the screen height minus 150 dp. On a
        // 1920-pixel-tall screen, that is 1440 pixels minus 150 dp converted to pixels.
        set.constrainHeight(R.id.specs, ScreenUtils.getScreenHeight() * 3 / 4 - DensityUtils.dpToPx(150.0F));
        set.applyTo(specContainer);
        SpecAdapter adapter = new SpecAdapter(spec -> onSpecChanged(svga, lastSelectTime, buy, grouponBuy, spec));
        specs.setAdapter(adapter);
        // getDetail loads from the network only when the view model holds no detail yet.
        viewModel.getDetail().observe(activity, detail -> onDetailLoaded(lastSelectTime, v, svga, adapter, buy, detail));
    }

    private Void onSpecChanged(SVGAImageView svga, AtomicLong lastSelectTime, TextView buy, TextView grouponBuy, Spec spec) {
        svga.setVisibility(View.VISIBLE);
        lastSelectTime.set(System.currentTimeMillis());
        // The buttons stay disabled while the detail for the new selection loads, until
        // startCountdown rebinds them.
        buy.setEnabled(false);
        grouponBuy.setEnabled(false);
        viewModel.loadDetail();
        return null;
    }

    private void onDetailLoaded(AtomicLong lastSelectTime, View v, SVGAImageView svga, SpecAdapter adapter, TextView buy, LectureSPUDetail detail) {
        // Applies the detail at once if the last tap was over 200 ms ago; otherwise it waits out
        // the rest. For example, a tap at 1000 and data at 1050 delay the apply by 150 ms.
        if (System.currentTimeMillis() - lastSelectTime.get() > 200) {
            applyDetail(v, svga, adapter, detail);
        } else {
            buy.postDelayed(() -> delayedApply(v, svga, adapter, detail), lastSelectTime.get() + 200 - System.currentTimeMillis());
        }
    }

    private void delayedApply(View v, SVGAImageView svga, SpecAdapter adapter, LectureSPUDetail detail) {
        applyDetail(v, svga, adapter, detail);
    }

    private void applyDetail(View v, SVGAImageView svga, SpecAdapter adapter, LectureSPUDetail detail) {
        // Order: hide the SVGA view, update the header and the spec rows, then restart the
        // countdown, which rebinds and re-enables the buttons per the buy state, and finally
        // notify onConfirm.
        svga.setVisibility(View.INVISIBLE);
        bindHeader(v, detail);
        adapter.setSpecs(detail.getLabels());
        countdown.startCountdown(activity, detail);
        onConfirm.apply(detail);
    }

    private void bindHeader(View v, LectureSPUDetail detail) {
        TextView title = v.findViewById(R.id.title);
        title.setText(detail.isHasChosenLecture() && detail.getChosenLecture() != null ?
                detail.getChosenLecture().getTitle() : detail.getTitle());
        TextView price = v.findViewById(R.id.price);
        price.setText(BuyDialogHelper.buildPriceText(detail));
        TextView text = v.findViewById(R.id.sale_info);
        text.setText(BuyDialogHelper.buildSaleInfo(detail, grouponMode));
    }

    @Override
    public void dismiss() {
        animateSpecPanel(false);
    }

    private void animateSpecPanel(boolean show) {
        View panel = findViewById(R.id.spec_container);
        // The panel is first set to the opposite visibility, so that beginDelayedTransition sees a
        // change to animate.
        panel.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        TransitionSet set = new TransitionSet();
        set.addTransition((new Slide(Gravity.BOTTOM)).setDuration(300).setInterpolator(new EaseInterpolator()));
        // Slide from the bottom combined with a fade, both lasting 300 ms.
        set.addTransition((new Fade(show ? Fade.IN : Fade.OUT)).setDuration(300).setInterpolator(new EaseInterpolator()));
        if (!show) {
            set.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionEnd(@NonNull Transition transition) {
                    // Calls the base dismiss, which fires the dismiss listener that stops the
                    // countdown and reports the detail.
                    SpecDialog.super.dismiss();
                }

                @Override
                public void onTransitionStart(@NonNull Transition transition) {
                }

                @Override
                public void onTransitionCancel(@NonNull Transition transition) {
                }

                @Override
                public void onTransitionPause(@NonNull Transition transition) {
                }

                @Override
                public void onTransitionResume(@NonNull Transition transition) {
                }
            });
        }
        TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.spec_dialog), set);
        panel.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }
}
