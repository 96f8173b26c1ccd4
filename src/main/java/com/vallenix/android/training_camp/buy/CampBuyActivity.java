/*
 * Shows a training camp's purchase page: a view model built from coursePrefix loads the product
 * set, which fills the title and a list whose item clicks start payment. When
 * CampProductUtils.hasNoContent holds and content sets exist, the first set's items are loaded to
 * show a bottom pay area with the price, a struck-through original price and sale info refreshed
 * every second. Paying either shows an already-purchased dialog that leads to the camp home, or
 * waits for the item set and opens a CampProductDialog. A coupon picked on another screen comes
 * back through onActivityResult and is handed to that dialog.
 */
package com.vallenix.android.training_camp.buy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.pay.data.Coupon;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.ApiRequest;
import unnamed.CampBuyAdapter;
import unnamed.CampDialogs;
import unnamed.CampProductDialog;
import unnamed.CampProductUtils;
import unnamed.CampProductViewModel;
import unnamed.CampTitleBarHelper;
import unnamed.CampUrls;
import unnamed.CollectionUtils;
import unnamed.TrainingCampR.LayoutIds;
import unnamed.Router;
import unnamed.StatusBarUtils2;
import unnamed.TrainingCampR.ViewIds;

@Route("/{coursePrefix}/trainingCamp/buy")
public class CampBuyActivity extends BaseActivity {

  /**
   * Read from the request parameters and only passed on to the camp home page in
   * gotoTrainingCampHome.
   */
  @Deprecated
  @RequestParam
  private int courseId;

  @PathVariable
  private String coursePrefix;

  @BindView
  TitleBar titleBar;

  @BindView
  RecyclerView recyclerView;

  /**
   * Kept so onActivityResult can hand a coupon to the pay dialog together with the same view
   * model.
   */
  private CampProductViewModel productSetViewModel;
  /**
   * Replaced by each newly shown pay dialog, so only the latest one receives coupon results.
   */
  private CampProductDialog payHelper;

  @Override
  public int getLayoutId() {
    return LayoutIds.camp_buy_activity;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StatusBarUtils2.setTransparent(getWindow());
    StatusBarUtils2.setStatusBarColor(getWindow(), Color.TRANSPARENT);

    // The tint starts at offset 0 so the title bar matches the unscrolled state before any scroll
    // happens.
    CampTitleBarHelper.applyScrollTint(this, titleBar, 0);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Uses the total vertical offset rather than dy, so the tint depends on the list's
        // position and not on the last scroll step.
        CampTitleBarHelper.applyScrollTint(CampBuyActivity.this, titleBar, recyclerView.computeVerticalScrollOffset());
      }
    });
    titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
      @Override
      public void onRightClick() {
        super.onRightClick();
        Router.getInstance().open(
            CampBuyActivity.this,
            new ApiRequest.Builder()
                .setUrl("/browser")
                .addParam("url", String.format(CampUrls.qaCenterUrl, coursePrefix))
                .addParam("title", "刷题营FAQ")
                .build()
        );
      }
    });

    productSetViewModel = new CampProductViewModel(coursePrefix);
    productSetViewModel.getProductSet().observe(this, this::onProductSetLoaded);
  }

  private void onProductSetLoaded(CampProductSet productSet) {
    showProductSet(productSetViewModel, productSet);
  }

  private void showProductSet(CampProductViewModel productViewModel, CampProductSet productSet) {
    // A null emission leaves the page unchanged.
    if (productSet == null) {
      return;
    }
    titleBar.setTitle(productSet.getTitle());
    recyclerView.setAdapter(new CampBuyAdapter(
        productSet,
        campItem -> {
          startPay(productViewModel, campItem);
          return null;
        }));

    // The bottom pay area is built only when hasNoContent holds and at least one content set
    // exists, and only the first set is used.
    if (CampProductUtils.hasNoContent(productSet) && CollectionUtils.isNotEmpty(productSet.getContentSets())) {
      // fetch pay items
      CampProductSet.CampItem campItem = productSet.getContentSets().get(0);
      productViewModel.getItemSets(campItem).observe(this, items -> onProductItemsLoaded(campItem, productViewModel, items));
    }
  }

  private void onProductItemsLoaded(CampProductSet.CampItem campItem,
                                    CampProductViewModel productViewModel,
                                    Map<Integer, CampProductItemSet> items) {
    // Item sets are keyed by CampItem id; a missing key gives null, which showPayArea ignores.
    CampProductItemSet itemSet = items.get(campItem.getId());
    showPayArea(productViewModel, campItem, itemSet);
  }

  private void showPayArea(CampProductViewModel viewModel, CampProductSet.CampItem campItem, CampProductItemSet itemSet) {
    // Returns before the buy area is made visible, so this method does not show it.
    if (itemSet == null || CollectionUtils.isEmpty(itemSet.getContents())) {
      return;
    }
    findViewById(ViewIds.buy).setVisibility(View.VISIBLE);

    TextView payButton = findViewById(ViewIds.pay_btn);
    payButton.setOnClickListener(v -> onPayClick(viewModel, campItem, v));

    // Only the first product sets the price shown.
    CampProductItemSet.CampProductItem product = itemSet.getContents().get(0);
    TextView totalFee = findViewById(ViewIds.pay_total_money);
    totalFee.setText(CampProductUtils.formatPrice(product.getPayPrice()));
    TextView originPrice = findViewById(ViewIds.pay_total_tip);
    // The original price is hidden when it equals the pay price; for payPrice 99 and price 199 it
    // shows ￥ followed by the formatted 199, struck through.
    if (product.getPayPrice() == product.getPrice()) {
      originPrice.setVisibility(View.GONE);
    } else {
      originPrice.setVisibility(View.VISIBLE);
      SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
      // begin is 0 because the builder is new, so the strikethrough covers the whole ￥ and price
      // text.
      int begin = spannableStringBuilder.length();
      spannableStringBuilder
          .append("￥")
          .append(CampProductUtils.formatPrice(product.getPrice()));
      spannableStringBuilder.setSpan(new StrikethroughSpan(), begin, spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      originPrice.setText(spannableStringBuilder);
    }

    TextView saleTime = findViewById(ViewIds.sale_time);
    TextView saleLimit = findViewById(ViewIds.sale_limit);
    // refreshes the sale info every second until replaced or the page closes
    saleTimerTask = new Runnable() {
      @Override
      public void run() {
        // Comparing with the field lets an older runnable stop once showPayArea posts a newer one,
        // so only one refresh loop runs; the finishing and destroyed checks stop the loop before a
        // closing page's views are touched.
        if (saleTimerTask != this || isFinishing() || isDestroyed()) {
          return;
        }
        CampProductUtils.bindSaleInfo(campItem, saleTime, saleLimit, payButton);
        recyclerView.postDelayed(saleTimerTask, TimeUnit.SECONDS.toMillis(1));
      }
    };
    // The first refresh is posted with no delay, and later ones follow one second apart.
    recyclerView.post(saleTimerTask);
  }

  private Runnable saleTimerTask;

  private void onPayClick(CampProductViewModel productViewModel, CampProductSet.CampItem campItem, View view) {
    startPay(productViewModel, campItem);
  }

  @Nullable
  private void startPay(CampProductViewModel productViewModel, CampProductSet.CampItem campItem) {
    // check whether is purchased
    if (campItem.getUserBuyContentId() > 0) {
      CampDialogs.showPurchasedDialog((Context) this, dialogManager, this::gotoTrainingCampHome);
      return;
    }

    // show pay dialog
    productViewModel.getItemSets(campItem).observe(this, items -> onPayItemsLoaded(campItem, productViewModel, items));
  }

  /**
   * FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing home instance in the task;
   * true is returned to the dialog callback.
   */
  private Boolean gotoTrainingCampHome(Void it) {
    Router.getInstance().open(
        this,
        new ApiRequest.Builder()
            .setUrl(String.format("/%s/trainingCamp/home", coursePrefix))
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .addParam("courseId", courseId)
            .build());
    return true;
  }

  private void onPayItemsLoaded(CampProductSet.CampItem campItem,
                                CampProductViewModel productViewModel,
                                Map<Integer, CampProductItemSet> items) {
    CampProductItemSet campProductItemSet = items.get(campItem.getId());
    // The set for this item is not there yet, so observing continues and a later emission can
    // still open the dialog.
    if (campProductItemSet == null) {
      return;
    }

    productViewModel.getItemSets(campItem).removeObservers(this);

    // A new dialog is made each time, and the field then points to it for coupon results.
    payHelper = new CampProductDialog(this, dialogManager);
    payHelper.showItemSet(productViewModel, campProductItemSet);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      // Result from the coupon picker. It is applied only on RESULT_OK and when the view model
      // and pay dialog exist. The coupon is read from the extra keyed by Coupon's class name.
      case 1888: {
        if (productSetViewModel == null || payHelper == null || Activity.RESULT_OK != resultCode) {
          break;
        }

        Coupon coupon = (Coupon) data.getSerializableExtra(Coupon.class.getName());
        payHelper.onCouponSelected(productSetViewModel, coupon);
        break;
      }
      default: {
        super.onActivityResult(requestCode, resultCode, data);
      }
    }
  }
}
