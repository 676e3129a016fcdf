/* Stand-in for the RxPermissions library (not served by any registry reached here): asks for
 * runtime permissions through the platform (ContextCompat.checkSelfPermission, then a headless
 * support fragment's requestPermissions) and answers through an RxJava Observable. Subscribe on the
 * main thread. */
package rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Emits true once when every permission is granted, false otherwise. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEachCombined(permissions).map(p -> p.granted);
    }

    /** Emits one Permission for the whole set. */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(final ObservableEmitter<Permission> emitter) {
                final List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    // Unlike the library, which reports a permission revoked by device policy as
                    // refused without asking, this stub asks for such a permission like any other.
                    if (ContextCompat.checkSelfPermission(activity, permission)
                            != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
                if (missing.isEmpty()) {
                    emit(emitter, true, false);
                    return;
                }
                // Asked after the current step: a caller may be inside a fragment transaction
                // (onViewCreated), where the asking fragment can't be added at once.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        fragment().ask(missing.toArray(new String[0]), new RxPermissionsFragment.Answer() {
                            @Override
                            public void onAnswer(String[] asked, int[] results) {
                                boolean granted = asked.length > 0 && results.length == asked.length;
                                boolean rationale = false;
                                for (int i = 0; i < asked.length && i < results.length; i++) {
                                    if (results[i] != PackageManager.PERMISSION_GRANTED) {
                                        granted = false;
                                        rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, asked[i]);
                                    }
                                }
                                emit(emitter, granted, rationale);
                            }
                        });
                    }
                });
            }

            private void emit(ObservableEmitter<Permission> emitter, boolean granted, boolean rationale) {
                emitter.onNext(new Permission(join(permissions), granted, rationale));
                emitter.onComplete();
            }
        });
    }

    private RxPermissionsFragment fragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    private static String join(String[] permissions) {
        StringBuilder names = new StringBuilder();
        for (String permission : permissions) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(permission);
        }
        return names.toString();
    }
}
