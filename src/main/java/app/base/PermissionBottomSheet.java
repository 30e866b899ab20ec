/*
 * Bottom sheet that owns its own permission helper, built on the first getHelper call around a
 * PermissionRequester for this fragment. It feeds framework permission results back into that
 * helper.
 */
package app.base;

import androidx.annotation.NonNull;

import app.settings.PermissionRequester;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import permission.PermissionHelper;
import permission.PermissionHelperProvider;

public class PermissionBottomSheet
        extends BottomSheetDialogFragment implements PermissionHelperProvider {
    public PermissionHelper permissions;

    @NonNull
    @Override
    public final PermissionHelper getHelper() {
        if (permissions == null) {
            permissions = new PermissionHelper(new PermissionRequester(this));
        }
        return permissions;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                                 @NonNull String[] permissions,
                                                 @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded after super; getHelper creates the helper here if none exists yet.
        getHelper().onPermissionsResult(requestCode, permissions, grantResults);
    }
}
