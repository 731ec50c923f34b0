/*
 * Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions, not on Maven Central), with the
 * calls the app makes. requestEach asks Android for the permissions through a headless fragment and
 * emits one Permission per name once the user has answered; requestEachCombined emits one for all.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissionsStandIn";
    private final Fragment host;

    public RxPermissions(@NonNull Fragment fragment) {
        this.host = fragment;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(host.requireContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Permission> requestEach(final String... permissions) {
        FragmentManager manager = host.getChildFragmentManager();
        RequestFragment request = (RequestFragment) manager.findFragmentByTag(TAG);
        if (request == null) {
            request = new RequestFragment();
            manager.beginTransaction().add(request, TAG).commitNow();
        }
        PublishSubject<Permission> results = PublishSubject.create();
        request.results = results;
        // The library asks only once the Observable is subscribed to, and it answers names already
        // granted without asking Android; here every name is asked for as soon as requestEach is
        // called.
        request.requestPermissions(permissions, 42);
        return results;
    }

    /** As the library's: granted only if every name is, with a rationale if any name has one. */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return requestEach(permissions).toList().toObservable().map(list -> {
            boolean granted = true;
            boolean rationale = false;
            for (Permission p : list) {
                granted &= p.granted;
                rationale |= p.shouldShowRequestPermissionRationale;
            }
            return new Permission(String.join(", ", permissions), granted, rationale);
        });
    }

    public static class RequestFragment extends Fragment {
        PublishSubject<Permission> results;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                results.onNext(new Permission(permissions[i], granted, shouldShowRequestPermissionRationale(permissions[i])));
            }
            results.onComplete();
        }
    }
}
