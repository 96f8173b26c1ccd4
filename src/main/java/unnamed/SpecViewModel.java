/*
 * Holds the lecture detail for the spec dialog and reloads it from the lecture API with the
 * currently selected spec items. getDetail triggers a first load when nothing is stored. setDetail
 * seeds the value only when it is empty, so a detail stored during an earlier opening wins.
 * Results are posted to the LiveSubject that the dialog observes.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.vallenix.android.ke.detail.LectureSPUDetail;
import com.vallenix.android.ke.detail.spec.Spec;
import com.vallenix.android.ke.detail.spec.SpecItem;
import com.vallenix.android.ke.detail.spec.SpecRequest;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.LinkedList;
import java.util.List;

class SpecViewModel extends ViewModel {
    private final String prefix;
    private final long lectureId;
    private LiveSubject<LectureSPUDetail> detailData = new LiveSubject<>();

    SpecViewModel(String prefix, long lectureId) {
        this.prefix = prefix;
        this.lectureId = lectureId;
    }

    public LiveData<LectureSPUDetail> getDetail() {
        if (detailData.getValue() == null) {
            loadDetail();
        }
        return detailData;
    }

    /**
     * Collects the selected items of every spec in the stored detail, in label order. With no
     * stored detail or no labels, the request carries an empty list.
     */
    void loadDetail() {
        List<SpecItem> specItems = new LinkedList<>();
        if (detailData.getValue() != null && ListHelper.isNotEmpty(detailData.getValue().getLabels())) {
            for (Spec spec : detailData.getValue().getLabels()) {
                for (SpecItem specItem : spec.getSpecItems()) {
                    if (specItem.isSelected()) {
                        specItems.add(specItem);
                    }
                }
            }
        }
        LectureApi.createApi().chooseLectureSpec(prefix, lectureId, SpecRequest.make(specItems))
                .subscribe(new ResultObserver<BaseRsp<LectureSPUDetail>>() {
                    @Override
                    public void onNext(BaseRsp<LectureSPUDetail> rsp) {
                        super.onNext(rsp);
                        // Replaces the stored detail; the next loadDetail reads its selection from
                        // this value.
                        detailData.postValue(rsp.getData());
                    }
                });
    }

    void setDetail(LectureSPUDetail detail) {
        if (detailData.getValue() == null) {
            detailData.setValue(detail);
        }
    }

    static class Factory implements ViewModelProvider.Factory {
        private final String prefix;
        private final long lectureId;

        Factory(String prefix, long lectureId) {
            this.prefix = prefix;
            this.lectureId = lectureId;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Ignores modelClass and always builds a SpecViewModel with the stored prefix and id;
            // the cast to T is unchecked.
            return (T) new SpecViewModel(prefix, lectureId);
        }
    }
}
