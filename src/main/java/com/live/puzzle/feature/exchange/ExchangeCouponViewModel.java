/*
 * Loads the user and the exchangeable coupon list as two separate GET requests, and merges them
 * into one ExchangeData holding the balance and the coupons. Observable.zip emits only after both
 * requests have emitted, so the screen never receives half the data. An error from either request
 * ends the combined stream.
 */
package com.live.puzzle.feature.exchange;

import io.reactivex.Observable;
import com.google.gson.reflect.TypeToken;
import com.live.puzzle.api.PuzzleApiUrl;
import com.live.puzzle.api.PuzzleRequestUtils;
import com.live.puzzle.feature.exchange.data.ExchangeCoupon;
import com.live.puzzle.feature.exchange.data.ExchangeData;
import com.live.puzzle.model.User;

import java.lang.reflect.Type;
import java.util.List;

import unnamed.RequestParams;

public class ExchangeCouponViewModel extends BaseSimpleViewModel<ExchangeData> {

    @Override
    public Observable<ExchangeData> getObservable() {
        // zip pairs the first item of each source, so if either request completes without
        // emitting, no ExchangeData is produced.
        return Observable.zip(getUserObservable(), getCouponsObservable(),
                (user, coupons) -> {
                    ExchangeData data = new ExchangeData();
                    data.setBalance(user.getBalance());
                    data.setCouponList(coupons);
                    return data;
                });
    }

    private Observable<List<ExchangeCoupon>> getCouponsObservable() {
        return PuzzleRequestUtils.createObservable(() -> {
            String url = PuzzleApiUrl.exchangeCouponsUrl();
            RequestParams.EmptyParams params = new RequestParams.EmptyParams();
            // The anonymous TypeToken subclass keeps the generic List<ExchangeCoupon> type at
            // runtime, which erasure would otherwise lose when the response is parsed.
            Type type = new TypeToken<List<ExchangeCoupon>>() {
            }.getType();
            return PuzzleRequestUtils.get(url, params, type, true);
        });
    }

    private Observable<User> getUserObservable() {
        return PuzzleRequestUtils.createObservable(() -> {
            String url = PuzzleApiUrl.getUserInfo();
            RequestParams.EmptyParams params = new RequestParams.EmptyParams();
            Type type = new TypeToken<User>() {
            }.getType();
            return PuzzleRequestUtils.get(url, params, type, true);
        });
    }
}
