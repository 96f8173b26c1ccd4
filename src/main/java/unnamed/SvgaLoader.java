/*
 * Reads an asset's bytes and parses them with SvgaEntity.parse on one background thread that all
 * loaders share, then hands the result back through a main-thread Handler. A load makes exactly
 * one callback call: onComplete when parsing yields an entity, otherwise onError. Loads run one at
 * a time, in the order they were requested.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an .svga file from the app's assets off the main thread; the callback runs on the main
 * thread with the parsed animation, or onError when the file is missing or unreadable.
 */
public class SvgaLoader {

    public interface SvgaParseCallback {
        void onComplete(SvgaEntity entity);

        void onError();
    }

    /**
     * Static and single-threaded, so every SvgaLoader queues on the same worker, and a large file
     * delays the loads behind it.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context context;

    public SvgaLoader(Context context) {
        // Keeps only the application context, so a loader made from an activity holds no reference
        // to that activity.
        this.context = context.getApplicationContext();
    }

    public void load(final String assetName, final SvgaParseCallback callback) {
        executor.execute(() -> {
            SvgaEntity entity = null;
            try {
                entity = SvgaEntity.parse(readAsset(assetName));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A final copy is needed because the lambda cannot capture entity, which is reassigned
            // above.
            final SvgaEntity result = entity;
            mainHandler.post(() -> {
                if (result != null) {
                    callback.onComplete(result);
                } else {
                    callback.onError();
                }
            });
        });
    }

    /**
     * Copies the whole asset into memory in 8 KB chunks, so the byte array is as large as the
     * file.
     */
    private byte[] readAsset(String assetName) throws Exception {
        InputStream in = context.getAssets().open(assetName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Closing in finally runs even when read throws, and the exception still reaches
            // load's catch.
            in.close();
        }
    }
}
