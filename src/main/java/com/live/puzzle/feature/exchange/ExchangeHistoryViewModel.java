/*
 * Fetches the user's exchanged coupons with a single GET request and emits them as a
 * List<UserCoupon>, for the base view model to publish.
 */
package com.live.puzzle.feature.exchange;

import io.reactivex.Observable;
import com.google.gson.reflect.TypeToken;
import com.live.puzzle.api.PuzzleApiUrl;
import com.live.puzzle.api.PuzzleRequestUtils;
import com.live.puzzle.feature.exchange.data.UserCoupon;

import java.lang.reflect.Type;
import java.util.List;

import unnamed.RequestParams;

public class ExchangeHistoryViewModel extends BaseSimpleViewModel<List<UserCoupon>>{

    @Override
    public Observable<List<UserCoupon>> getObservable() {
        return PuzzleRequestUtils.createObservable(() -> {
            String url = PuzzleApiUrl.exchangeHistoryUrl();
            RequestParams.EmptyParams params = new RequestParams.EmptyParams();
            // The TypeToken keeps the List<UserCoupon> element type that erasure would otherwise
            // drop during parsing.
            Type type = new TypeToken<List<UserCoupon>>(){}.getType();
            return PuzzleRequestUtils.get(url, params, type, true);
        });
    }
}
