/*
 * Holds one report for a screen and fetches it lazily. The first request for the live data starts
 * a load, and the response is published into that same live subject.
 */
package unnamed;

import com.vallenix.android.shenlun.trainingcamp.report.ShenlunReport;

public class ReportViewModel extends BaseViewModel {

    private String reportId;
    private LiveSubject<ShenlunReport> reportLiveData = new LiveSubject<>();

    private final int type;
    private final int page;

    public ReportViewModel(String reportId, int type, int page) {
        this.reportId = reportId;
        this.type = type;
        this.page = page;
    }

    public LiveSubject<ShenlunReport> getReportLiveData() {
        // Once a value is present it is returned without fetching again.
        if (reportLiveData.getValue() == null) {
            loadReport();
        }
        return reportLiveData;
    }

    private void loadReport() {
        // Passes the page and type given at construction. The response reaches the live data
        // through onReport, which also hands it to the base observer's onNext.
        ShenlunApi.create(reportId).getReport(page, 30, type).subscribe(new ResultObserver(){
            @Override
            public void onNext(Object o) {
                onReport((ShenlunReport)o);
            }

            public void onReport(ShenlunReport report) {
                super.onNext(report);
                reportLiveData.setValue(report);
            }
        });
    }
}
