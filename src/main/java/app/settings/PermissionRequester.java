/*
 * Adapts PermissionCallback to a fragment and always uses request code 1, so the result arrives in
 * that fragment's permission callback with that code.
 */
package app.settings;

import androidx.fragment.app.Fragment;

import permission.PermissionCallback;

/**
 * Asks for permissions through a fragment, so the result comes back to it. Request code 1 is the
 * only one PermissionHelper handles.
 */
public final class PermissionRequester implements PermissionCallback {
    public final Fragment fragment;

    public PermissionRequester(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void requestPermissions(String[] permissions) {
        fragment.requestPermissions(permissions, 1);
    }
}
