/*
 * Lets the user pick a date, a lesson length and a time slot for a one-to-one lesson, then buys
 * the chosen slot. Every change of date or length reloads the time table from the server on an IO
 * thread. The duration list and half-day slot groups are then rebuilt on the main thread, which
 * also clears any chosen slot. Reserving asks the server for product info for the chosen slot and
 * opens PayFragment with it. A pay_lesson_success broadcast then shows a success dialog that opens
 * the lesson detail for the product's reservation id and finishes the screen.
 */
package com.vallenix.android.one_to_one.reservation.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.one_to_one.pay.PayFragment;
import com.vallenix.android.one_to_one.pay.data.ProductInfo;
import com.vallenix.android.one_to_one.reservation.data.O2OHalfDayTimeTable;
import com.vallenix.android.one_to_one.reservation.data.O2OLessonDuration;
import com.vallenix.android.one_to_one.reservation.data.O2OLessonSet;
import com.vallenix.android.one_to_one.reservation.data.O2OProductRequest;
import com.vallenix.android.one_to_one.reservation.data.O2OSubject;
import com.vallenix.android.one_to_one.reservation.data.O2OTimeTable;
import com.vallenix.android.one_to_one.reservation.date.Date;
import com.vallenix.android.one_to_one.reservation.selectable.SelectableGroup;
import com.vallenix.android.one_to_one.reservation.selectable.SelectableViewHolder;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.BroadcastRegistry;
import unnamed.DimenUtils;
import androidx.recyclerview.widget.DividerItemDecoration;
import unnamed.FormatUtils;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.NetworkCalls;
import unnamed.PayResultDialog;
import unnamed.R;
import unnamed.RequestParams;
import unnamed.ResultObserver;
import unnamed.Router;
import unnamed.ApiRequest;
import unnamed.DateAdapter;
import unnamed.Selectable;
import unnamed.ServerUrls;
import org.apache.commons.lang3.StringUtils;
import unnamed.Statistics2;
import unnamed.ToastUtils;

@Route("/one2one/choose_time")
public class ChooseTimeActivity extends BaseActivity {

    /**
     * Number of days shown. It is used both to build the dates and as the grid's column count, so
     * all the dates fit in one row.
     */
    private final int dayCount = 6;

    /**
     * Start of the date strip. It stays 0 until the first table arrives, and while it is 0 each
     * load rebuilds the dates.
     */
    private long lessonTime = 0;
    private DateAdapter adapter;
    private Date selectedDate;
    private O2OLessonDuration selectedDuration;
    private O2OLessonSet selectedLessonSet;
    /**
     * One group per half-day table of the latest load, kept so that deselecting a slot can clear
     * every group.
     */
    private List<SelectableGroup> halfDayGroups = new ArrayList<>();

    /**
     * Null until a product info request succeeds; openLessonDetail reads its reservation id.
     */
    private ProductInfo productInfo;

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @RequestParam
    private O2OSubject subject;

    @BindView(R.id.date_list)
    RecyclerView dateRecyclerView;

    @BindView(R.id.duration_list)
    SelectableGroup<O2OLessonDuration> durationList;

    @BindView(R.id.note)
    TextView noteView;

    @BindView(R.id.choose_time_container)
    ViewGroup chooseTimeContainer;

    @BindView(R.id.pay_price)
    TextView payPriceView;

    @BindView(R.id.original_price)
    TextView originalPriceView;

    @BindView(R.id.promotion_slogan)
    TextView promotionSloganView;

    @BindView(R.id.sale_count)
    TextView saleCountView;

    @BindView(R.id.reservation)
    TextView reservationView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (subject != null) {
            titleBar.setTitle(subject.getTitle());
        }
        // Zero for both values leaves lesson_date and lesson_duration out of the first request.
        loadTimeTable(0, 0);
        Statistics2.logEventWithId(20017006L);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        if (intent == null || StringUtils.isEmpty(intent.getAction())) {
            return;
        }
        // Only this action is registered in onCreateBroadcastConfig; the dialog's callback opens
        // the lesson detail.
        if (intent.getAction().equals("pay_lesson_success")) {
            PayResultDialog.showSuccess(getActivity(), () -> {
                openLessonDetail();
            });
        }
    }

    private void openLessonDetail() {
        // Routes to the lesson detail with the reservation id from the last loaded product info,
        // then finishes so that back does not return to slot picking.
        ApiRequest request = new ApiRequest.Builder()
                .setUrl("/one2one/lesson/detail")
                .addParam("reservationId", Long.valueOf(productInfo.getUseReservationId()))
                .build();
        Router.getInstance().route(getActivity(), request);
        this.finish();
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig()
                .addListener("pay_lesson_success", this);
    }

    private void loadTimeTable(long lessonTime, long lessonDuration) {
        NetworkCalls.requestAsync(() -> {
            return requestTimeTable(lessonTime, lessonDuration);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultObserver() {
            @Override
            public void onNext(Object result) {
                onTimeTableLoaded((O2OTimeTable) result);
            }

            public void onTimeTableLoaded(O2OTimeTable o2OTimeTable) {
                super.onNext(o2OTimeTable);
                // A null table is handled like an error, with a toast and a close, since the
                // screen has nothing to show.
                if (o2OTimeTable != null) {
                    bindTimeTable(o2OTimeTable);
                } else {
                    ToastUtils.show("加载失败");
                    ChooseTimeActivity.this.finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.show("加载失败");
                ChooseTimeActivity.this.finish();
            }
        });
    }

    private O2OTimeTable requestTimeTable(long lessonTime, long lessonDuration) throws Exception {
        RequestParams params = new RequestParams();
        params.addParam("subject_id", subject.getId());
        // Only positive values are sent; 0 means the parameter is left out.
        if (lessonTime > 0) {
            params.addParam("lesson_date", lessonTime);
        }
        if (lessonDuration > 0) {
            params.addParam("lesson_duration", lessonDuration);
        }
        String url = String.format("%s/one2one/reservation_contents/time_table_contents",
                ServerUrls.getVersionPrefix());
        return (O2OTimeTable) NetworkCalls.requestObject(url, params, O2OTimeTable.class);
    }

    private void bindTimeTable(O2OTimeTable o2OTimeTable) {
        showPrice(o2OTimeTable.getPrice(), o2OTimeTable.getPayPrice(), o2OTimeTable.getPromotionSlogan());

        saleCountView.setText(String.format(Locale.CHINA, "%d人购买", o2OTimeTable.getSales()));

        // Dates are built only once, from the lesson date of the first table. Later reloads keep
        // the strip and its selection.
        if (lessonTime == 0) {
            lessonTime = o2OTimeTable.getLessonDateTime();
            List<Date> dateList = buildDates(lessonTime, dayCount);
            setupDateList(dateList);
        }
        noteView.setText(o2OTimeTable.getNote());
        setupDurations(o2OTimeTable.getLessonDurations());
        setupHalfDayGroups(o2OTimeTable.getHalfDayTimeTables());
        reservationView.setOnClickListener(this::onReserveClick);
        // Every reload rebuilds the slot groups, so the old selection is dropped and reserving
        // stays disabled until a new slot is picked.
        selectedLessonSet = null;
        reservationView.setEnabled(false);
    }

    private void onReserveClick(View view) {
        // The button is disabled without a slot, but a chosen slot can still be unreservable, so
        // both conditions are checked here.
        if (selectedLessonSet == null || !selectedLessonSet.isCanReserve()) {
            ToastUtils.show("请选择预约时间");
            return;
        }

        loadProductInfo();
    }

    private void showPrice(float price, float payPrice, String promotion) {
        payPriceView.setText(FormatUtils.formatNumber(payPrice));
        originalPriceView.setText("￥" + FormatUtils.formatNumber(price));
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Exact float equality hides the struck-through original price when there is no discount.
        // For example, 199 and 199 hide it, while 299 and 199 show both.
        originalPriceView.setVisibility(price == payPrice ? View.GONE : View.VISIBLE);
        if (StringUtils.isEmpty(promotion)) {
            promotionSloganView.setVisibility(View.GONE);
        } else {
            promotionSloganView.setText(promotion);
            promotionSloganView.setVisibility(View.VISIBLE);
        }
    }

    private void setupDurations(List<O2OLessonDuration> lessonDurations) {
        durationList.setHorizontalMargin(DimenUtils.dpToPx(14.0f));
        durationList.setListener(new SelectableViewHolder.SelectListener() {
            @Override
            public void onItemSelected(Selectable item) {
                onDurationSelected((O2OLessonDuration) item);
            }

            public void onDurationSelected(O2OLessonDuration duration) {
                selectedDuration = duration;
                // Reloads with the current date and the new length; buildDates made the first day
                // the current date before any tap.
                loadTimeTable(selectedDate.getTime(), selectedDuration.getDuration());
                Statistics2.logEventWithId(20017008L);
            }

            @Override
            public void onItemDeselected(Selectable item) {
                onDurationDeselected((O2OLessonDuration) item);
            }

            // Deselecting a length does nothing, so selectedDuration keeps its last value and
            // later date changes still send it.
            public void onDurationDeselected(O2OLessonDuration duration) {
            }
        });
        durationList.setData("课程时长", 2, lessonDurations);
    }

    private void setupHalfDayGroups(List<O2OHalfDayTimeTable> halfDayTables) {
        // Cleared first so that groups from the previous load do not pile up in the container or
        // in the list.
        halfDayGroups.clear();
        chooseTimeContainer.removeAllViews();
        for (O2OHalfDayTimeTable halfDayTable : halfDayTables) {
            SelectableGroup selectableGroup = new SelectableGroup(getActivity());
            selectableGroup.setHorizontalMargin(DimenUtils.dpToPx(8.0f));
            selectableGroup.setListener(new SelectableViewHolder.SelectListener() {
                @Override
                public void onItemSelected(Selectable item) {
                    onSetSelected((O2OLessonSet) item);
                }

                public void onSetSelected(O2OLessonSet lessonSet) {
                    selectedLessonSet = lessonSet;
                    reservationView.setEnabled(selectedLessonSet != null);
                    // The slot's own prices replace the table-level prices shown after loading.
                    showPrice(lessonSet.getPrice(), lessonSet.getPayPrice(), lessonSet.getPromotionSlogan());
                    Statistics2.logEventWithId(20017009L);
                }

                @Override
                public void onItemDeselected(Selectable item) {
                    onSetDeselected((O2OLessonSet) item);
                }

                public void onSetDeselected(O2OLessonSet lessonSet) {
                    selectedLessonSet = null;
                    reservationView.setEnabled(false);
                    // Clears the selection in every half-day group, not only in the one that
                    // raised the event.
                    for (SelectableGroup group : halfDayGroups) {
                        group.clearSelection();
                    }
                }
            });
            selectableGroup.setData(halfDayTable.getHalfDayTitle(), 4, halfDayTable.getLessonSets());
            halfDayGroups.add(selectableGroup);
            chooseTimeContainer.addView(selectableGroup);
        }
    }

    private void setupDateList(List<Date> dateList) {
        // The adapter calls onDateSelected when a date is tapped. It is set up only once, on the
        // first load.
        adapter = new DateAdapter(dateList, this::onDateSelected);
        dateRecyclerView.setLayoutManager(
                new GridLayoutManager(getActivity(), dayCount));

        // Orientation 0 is DividerItemDecoration.HORIZONTAL, which draws dividers between the
        // side-by-side date cells.
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), 0);
        decoration.setDrawable(getResources().getDrawable(R.drawable.o2o_date_item_divider));

        dateRecyclerView.addItemDecoration(decoration);
        dateRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private Void onDateSelected(Date selected) {
        selectedDate = selected;
        // Without a chosen length, 0 is passed, which leaves lesson_duration out of the request.
        long duration = selectedDuration != null ? selectedDuration.getDuration() : 0;
        loadTimeTable(selected.getTime(), duration);
        Statistics2.logEventWithId(20017007L);
        return null;
    }

    private List<Date> buildDates(long startTime, int dayCount) {
        List<Date> dates = new ArrayList<>();
        for (int i = 0; i < dayCount; ++i) {
            Date date = new Date();
            if (i == 0) {
                // The first day starts selected and is stored, so a length change before any date
                // tap still has a date to send.
                selectedDate = date;
                date.setSelected(true);
            }
            // Each date is startTime plus whole days in millis; for example, i = 2 adds 172800000.
            // For six days the int product peaks at 432000000, which is within int range.
            date.setTime(1000 * 60 * 60 * 24 * i + startTime);
            dates.add(date);
        }
        return dates;
    }

    private void loadProductInfo() {
        NetworkCalls.requestAsync(
                () -> requestProductInfo()
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver() {
                    @Override
                    public void onNext(Object result) {
                        onProductInfoLoaded((ProductInfo) result);
                    }

                    public void onProductInfoLoaded(ProductInfo result) {
                        super.onNext(result);
                        if (result != null) {
                            productInfo = result;
                            openPay(result);
                            Statistics2.logEventWithId(20017010L);
                        } else {
                            ToastUtils.show("加载失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Server-side rejections show the server's message; other errors go to
                        // ResultObserver's default handling.
                        if (e instanceof ApiFailException) {
                            ToastUtils.show(((ApiFailException) e).getMsg());
                        } else {
                            super.onError(e);
                        }
                    }
                });
    }

    private ProductInfo requestProductInfo() throws Exception {
        O2OProductRequest request = new O2OProductRequest();
        // Only the chosen slot's id is sent; onReserveClick has already checked that a reservable
        // slot is chosen.
        request.setLessonSetId(selectedLessonSet.getId());
        String url = String.format("%s/one2one/reservation_contents/pre_deduct4order",
                ServerUrls.getVersionPrefix());
        ProductInfo productInfo = (ProductInfo) NetworkCalls.requestForm(url, request.writeJson(),
                ProductInfo.class);
        return productInfo;
    }

    private void openPay(ProductInfo productInfo) {
        Bundle payParams = new Bundle();
        payParams.putString("title", "1对1课程预约");
        payParams.putString("ke_prefix", "gwy");
        payParams.putParcelable("product_info", productInfo);
        // The product info travels to PayFragment as a parcelable, and the fragment is shown
        // through the activity's context delegate.
        getActivity().getContextDelegate().showFragment(PayFragment.class, payParams);
    }

    @Override
    public int getLayoutId() {
        return R.layout.o2o_choose_time_activity;
    }
}
