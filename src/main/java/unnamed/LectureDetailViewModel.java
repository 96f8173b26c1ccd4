/*
 * Holds one observable lecture detail and delegates loading to a loader supplied by one of two
 * factories. The spec factory's loader fetches the full detail when none is held; once a value
 * exists, it re-requests the detail from the currently chosen labels, so one loadDetail call
 * serves both the first load and spec changes. The for-sale factory's loader always fetches the
 * for-sale lecture and wraps it as a detail. Both loaders post into the live subject they are
 * given, so observers of getDetail see each new value. The constructor is private, so instances
 * come only from these factories.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.annotation.NonNull;

import com.vallenix.android.ke.detail.LectureSPUDetail;
import com.vallenix.android.ke.detail.spec.SpecRequest;
import com.vallenix.android.retrofit.data.BaseRsp;

public class LectureDetailViewModel extends ViewModel {

    /**
     * The one value all detail observers watch. Loaders and setDetail post into it, and nothing is
     * returned from loadDetail.
     */
    private LiveSubject<LectureSPUDetail> detailLiveData = new LiveSubject<>();
    private final Transformer<LiveSubject<LectureSPUDetail>, Void> detailLoader;

    private LectureDetailViewModel(Transformer<LiveSubject<LectureSPUDetail>, Void> detailLoader) {
        this.detailLoader = detailLoader;
    }

    public LiveSubject<LectureSPUDetail> getDetail() {
        return detailLiveData;
    }

    public void loadDetail() {
        detailLoader.apply(detailLiveData);
    }

    public void setDetail(LectureSPUDetail detail) {
        detailLiveData.postValue(detail);
    }

    public static class SpecViewModelFactory implements ViewModelProvider.Factory {

        private final String kePrefix;
        private final long lectureId;

        public SpecViewModelFactory(String kePrefix, long lectureId) {
            this.kePrefix = kePrefix;
            this.lectureId = lectureId;
        }

        /**
         * Ignores modelClass and always builds a LectureDetailViewModel, so this factory must only
         * be asked for that class for the unchecked cast to hold.
         */
        @Override
        @NonNull
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            //noinspection unchecked
            return (T) new LectureDetailViewModel(createLoader());
        }

        private Transformer<LiveSubject<LectureSPUDetail>, Void> createLoader() {
            return new Transformer<LiveSubject<LectureSPUDetail>, Void>() {
                @Override
                public Void apply(
                        LiveSubject<LectureSPUDetail> detailLiveData) {
                    // The current value picks the request: null means nothing is loaded yet, so
                    // the full detail is fetched. Otherwise the held detail's chosen labels drive
                    // a spec query.
                    if (detailLiveData.getValue() == null) {
                        LectureApi.createApi().getLectureSpuDetail(kePrefix, lectureId)
                                .subscribe(new ResultObserver<BaseRsp<LectureSPUDetail>>() {
                                    @Override
                                    public void onNext(BaseRsp<LectureSPUDetail> rsp) {
                                        super.onNext(rsp);
                                        // If the response carries no data, null is posted, and the
                                        // controller's observer then shows the network error
                                        // toast.
                                        detailLiveData.postValue(rsp.getData());
                                    }


                                });
                    } else {
                        // The request is built from the labels chosen in the held detail, and the
                        // response replaces the whole detail.
                        SpecRequest specRequest = SpecRequest.make(
                                detailLiveData.getValue().getChosenLabels());
                        LectureApi.createApi().chooseLectureSpec(kePrefix, lectureId, specRequest)
                                .subscribe(new ResultObserver<BaseRsp<LectureSPUDetail>>() {
                                    @Override
                                    public void onNext(BaseRsp<LectureSPUDetail> spu) {
                                        super.onNext(spu);
                                        detailLiveData.postValue(spu.getData());
                                    }


                                });
                    }
                    return null;
                }
            };
        }
    }

    public static class ForSaleViewModelFactory implements ViewModelProvider.Factory {

        private final String kePrefix;
        private final long lectureId;

        public ForSaleViewModelFactory(String kePrefix, long lectureId) {
            this.kePrefix = kePrefix;
            this.lectureId = lectureId;
        }

        /**
         * Same contract as the spec factory: only LectureDetailViewModel may be requested, since
         * the cast is unchecked.
         */
        @Override
        @NonNull
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            //noinspection unchecked
            return (T) new LectureDetailViewModel(createLoader());
        }

        private Transformer<LiveSubject<LectureSPUDetail>, Void> createLoader() {
            return new Transformer<LiveSubject<LectureSPUDetail>, Void>() {
                @Override
                public Void apply(
                        LiveSubject<LectureSPUDetail> detailLiveData) {
                    // No check of the held value here, so every loadDetail call refetches the
                    // for-sale lecture.
                    LectureApi.createApi().getLectureForSale(kePrefix, lectureId)
                            .subscribe(new ResultObserver<BaseRsp<LectureSPUDetail.LectureForSale>>() {
                                @Override
                                public void onNext(BaseRsp<LectureSPUDetail.LectureForSale> lectureForSale) {
                                    super.onNext(lectureForSale);
                                    // Wraps the for-sale lecture in a detail object so the same
                                    // observers and view can consume it.
                                    LectureSPUDetail detail = LectureSPUDetail.mockFromLecture(lectureForSale.getData());
                                    detailLiveData.postValue(detail);
                                }

                            });
                    return null;
                }
            };
        }
    }

}
