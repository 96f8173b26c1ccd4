/*
 * Downloads one paper's PDF when run. It builds the local path from the paper's id, type and
 * finished flag and picks a remote URL by paper type. It then starts a FileDownloader and passes
 * its success, failure and finish events to the optional callback. onFinished is sent both when
 * the downloader reports finish and when setup throws, so a caller can clear its bookkeeping
 * there.
 */
package unnamed;

import com.vallenix.android.essay.feature.smartcheck.data.PaperPdf;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

public class PdfDownloadTask implements Runnable {
    private final PaperPdf paper;
    private DownloadCallback callback;
    private FileDownloader loader;

    public PdfDownloadTask(PaperPdf paper, DownloadCallback callback) {
        this.paper = paper;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // The local path comes from the static getFilePath, which throws NoSdcardException
            // when external storage is not mounted.
            PdfDownloader.getInstance();
            String localPath = PdfDownloader.getFilePath(paper.getId(), paper.getType(),
                    paper.isFinished());

            // getSavePath supplies a remote PDF URL, and localPath is the file location built just
            // above.
            loader = new FileDownloader(getSavePath(), localPath, new FileDownloader.Callback() {
                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onSuccess(paper);
                    }
                }

                @Override
                public void onProgress(long downloadedLength, long totalLength, long speed) {
                }

                @Override
                public void onFailure(int statusCode) {
                    if (callback != null) {
                        callback.onFailure(paper, statusCode);
                    }
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                    if (callback != null) {
                        callback.onFinished();
                    }
                }

                @Override
                public void onCancel() {
                }
            });
            loader.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFinished();
            }
        }
    }

    /**
     * Returns a remote URL chosen by paper type, switching to the solution PDF once the paper is
     * finished. exercise and zhenti use the exercise PDF, and single_exercise uses the paper PDF.
     * jam uses the paper PDF tagged with the data version from the running-jams cache. Unknown
     * types give an empty string.
     */
    private String getSavePath() {
        switch (paper.getType()) {
            case "exercise":
            case "zhenti":
                if (paper.isFinished()) {
                    return ExerciseApiPath.solutionPdfUrl(paper.getId());
                }
                return ExerciseApiPath.exercisePdfUrl(paper.getId());
            case "jam":
                if (paper.isFinished()) {
                    return JamApiUrls.getSolutionPdfUrl(paper.getId());
                }
                try {
                    // The version is read from the running-jams cache for the current activity. If
                    // that read throws ApiException or RequestAbortedException, the method falls
                    // through to the empty string.
                    long version = RunningJamsCache
                            .getInstance().getRunningJams(AppRuntime.getInstance().
                                    getCurrentActivity()).getDataVersion();
                    return JamApiUrls.getPaperPdfUrl(paper.getId(), version);
                } catch (ApiException e) {
                    e.printStackTrace();
                } catch (RequestAbortedException e) {
                    e.printStackTrace();
                }
                return "";
            case "single_exercise":
                if (paper.isFinished()) {
                    return ExerciseApiPath.solutionPdfUrl(paper.getId());
                }
                return ExerciseApiPath.paperPdfUrl(paper.getId());
            default:
                return "";
        }
    }

    /**
     * onFinished can arrive without onSuccess or onFailure when setup fails.
     */
    public interface DownloadCallback {
        void onSuccess(PaperPdf paper);

        void onFailure(PaperPdf paper, int statusCode);

        void onFinished();
    }
}
