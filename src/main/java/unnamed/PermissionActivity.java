/*
 * Base activity that needs the external-storage write permission before its subclass does its
 * work. onCreate requests it when it is missing on API 23 and later. onStoragePermissionGranted is
 * called at once when the permission is already held or the platform is older. Otherwise it is
 * called later from onRequestPermissionsResult once the user grants it; a denial shows a toast and
 * closes the activity. The class also copies a remote file into the public Downloads folder and
 * remembers that copy's path so deleteTempFile can remove it.
 */
package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.vallenix.android.base.activity.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 方便处理权限
 */
public abstract class PermissionActivity extends BaseActivity {
    /**
     * Request code that picks out this class's own permission result among those passed to
     * onRequestPermissionsResult.
     */
    private final static int READER_CODE = 1110;

    protected PermissionActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (requestStoragePermission()) {
            onStoragePermissionGranted();
        }
    }

    private boolean requestStoragePermission() {
        List<String> permissions = new ArrayList<>();
        // Runtime permission checks exist only from API 23; below that the list stays empty and
        // the method reports the permission as held.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), READER_CODE);
            }
        }
        // True means no request was sent and the caller may proceed at once; false means the
        // answer arrives later through onRequestPermissionsResult.
        return permissions.isEmpty();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, which Android can deliver when the request is interrupted, is
        // passed to the parent unprocessed.
        if (ArrayUtils.isEmpty(grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        switch (requestCode) {
            case READER_CODE:
                // Only the first entry is checked, matching the single permission this class asks
                // for.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(PermissionActivity.this, "您需要开启权限,并重启应用", Toast.LENGTH_SHORT).show();
                    // Finishing here means onStoragePermissionGranted is reached only when the
                    // permission is held.
                    finish();
                } else {
                    onStoragePermissionGranted();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected abstract void onStoragePermissionGranted();

    /**
     * Path of the most recent copy made by copyToDownloads; each successful copy overwrites it, so
     * deleteTempFile removes only the last one.
     */
    private String savedPath;

    protected String copyToDownloads(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // A path that does not start with "http", e.g. a local "/sdcard/a.pdf", is returned
        // unchanged; "https" URLs also match this prefix and are copied.
        if(!path.startsWith("http")){
            return path;
        }
        try {
            File file = RuntimeProvider.getInstance().getNavigator().getFileForUrl(path);
            // Downloads the URL into the file the navigator maps it to, then copies that file into
            // Downloads under a name made of the current time in milliseconds, with no extension.
            new FileDownloader(path, file.getAbsolutePath()).download();
            File tempFile = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), String.valueOf(System.currentTimeMillis()));
            // try-with-resources closes both streams even when the copy throws, before the outer
            // catch handles the failure.
            try (FileInputStream fileInputStream = new FileInputStream(file);
                 FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
                StreamUtils.copy(fileInputStream, fileOutputStream);
            }
            savedPath = tempFile.getAbsolutePath();
            return savedPath;
        } catch (Exception e) {
            // On any failure, returns null.
            return null;
        }
    }

    protected void deleteTempFile() {
        if (TextUtils.isEmpty(savedPath)) {
            return;
        }
        FileUtils2.delete(new File(savedPath));
    }
}
