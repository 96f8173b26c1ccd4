/*
 * Sends a captured image to a recognition request in the background and hands the recognized text
 * to a listener. setup must be called first with an FbActivity context, because recognize casts it
 * to show and later dismiss a progress dialog. Each new recognize call cancels the previous task
 * before starting another.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.essay.feature.exercise.camera.EssayCameraRecognizingDialog;
import com.vallenix.android.essay.feature.exercise.camera.RecognizedResult;
import com.vallenix.android.network.api.AbstractApi;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

import java.io.ByteArrayInputStream;

public class PhotoRecognizer {
    public interface OnCaptureListener {
        void onCapture(String string);
    }

    private Context activityContext;
    private AsyncTask recognizeTask;
    private OnCaptureListener listener;

    public PhotoRecognizer() {
    }

    public void setup(Context context, OnCaptureListener listener) {
        activityContext = context;
        this.listener = listener;
    }

    public void recognize(final byte[] data) {

        if (recognizeTask != null) {
            // Cancelling with interrupt lets a newer photo replace an older pending one.
            recognizeTask.cancel(true);
        }

        ((FbActivity) activityContext).getContextDelegate().showDialog(
                EssayCameraRecognizingDialog.class);

        recognizeTask = new AsyncTask<Void, Void, Boolean>() {

            private RecognizedResult result;

            @Override
            protected Boolean doInBackground(Void... voids) {
                RecognizeRequest request = new RecognizeRequest();
                // The raw bytes are sent as a JPEG stream under the form field "file".
                request.addStream("file", new ByteArrayInputStream(data),
                        AbstractApi.MEDIA_TYPE_IMAGE_JPG);
                try {
                    // On an aborted request or an API error the exception is printed and result
                    // stays null, so the task reports failure.
                    result = request.syncCall(null);
                } catch (RequestAbortedException e) {
                    e.printStackTrace();
                } catch (ApiException e) {
                    e.printStackTrace();
                }
                return result != null;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                ((FbActivity) activityContext).getContextDelegate().dismissDialog(
                        EssayCameraRecognizingDialog.class);
                // A non-null result is used only when its wait time and status are both 0;
                // otherwise a retry toast is shown. A null result shows the server error string
                // instead.
                if (success) {
                    if (result.getWaitTimeInSeconds() == 0 && result.getStatus() == 0) {
                        if (listener != null) {
                            listener.onCapture(result.getText());
                        }
                    } else {
                        UiHelper.showToast("识别失败，请重试~");
                    }
                } else {
                    UiHelper.showToast(activityContext.getString(R.string.tip_load_failed_server_error));
                }
            }
        }.execute();
    }
}
