/*
 * Wraps Android's runtime permission request in an RxJava Observable. Subscribing checks which
 * permissions are missing, and if any are and the device runs Android 6.0 or later, asks for only
 * those through a headless fragment. The fragment holds a single pending subject, fires it with
 * the combined result and clears it. Only one request per activity can be pending at a time: a
 * second request made before the answer arrives replaces the subject, and the first subscriber
 * then gets no value.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Asks for runtime permissions on behalf of an activity. request emits once: true when every
 * permission is granted, false otherwise. A headless fragment receives the system's answer.
 */
public class PermissionRequester {
    /**
     * The fragment tag, so one RequestFragment per activity is found again and reused instead of
     * being added again for each request.
     */
    private static final String TAG = PermissionRequester.class.getName();
    /**
     * The fragment ignores permission results that carry any other request code.
     */
    private static final int REQUEST_CODE = 0x2A5;

    private final FragmentActivity activity;

    public PermissionRequester(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String[] permissions) {
        // defer postpones the check until subscription, so each subscriber sees the current grant
        // state rather than the state when request was called.
        return Observable.defer(() -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            // Below API 23 there are no runtime prompts, since permissions are granted at install,
            // so the current state is emitted at once. Example: for [A, B] with A granted and B
            // not, API 23 or later asks for B only, while API 22 emits false.
            if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return Observable.just(missing.isEmpty());
            }
            RequestFragment fragment = getFragment();
            PublishSubject<Boolean> subject = PublishSubject.create();
            // The subject must be stored before requestPermissions, so that the result callback
            // can find it.
            fragment.subject = subject;
            fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
            // take(1) completes the stream after the single answer, even if the subject were to
            // emit again.
            return subject.take(1);
        });
    }

    /**
     * commitNow attaches the fragment synchronously. Fragment.requestPermissions throws if the
     * fragment is not yet attached to its host, so a deferred commit would fail on the first
     * request.
     */
    private RequestFragment getFragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    /** Receives the permission result and passes it on. */
    public static class RequestFragment extends Fragment {
        /**
         * The pending request's subject. request sets it and the result callback clears it; it is
         * null when nothing is pending.
         */
        PublishSubject<Boolean> subject;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE || subject == null) {
                return;
            }
            // An empty grantResults array means the user's interaction was cancelled, so it counts
            // as denied. Otherwise a single denial makes the whole request false.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            // The field is cleared before emitting. A subscriber that starts a new request from
            // its onNext then stores its subject without having it wiped out afterwards.
            PublishSubject<Boolean> current = subject;
            subject = null;
            current.onNext(granted);
            current.onComplete();
        }
    }
}
