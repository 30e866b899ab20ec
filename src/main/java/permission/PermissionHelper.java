/*
 * Collects permission grants and reports them to a single pending PermissionResultCallback.
 * requestPermissions checks each permission, forwards only the missing ones to the
 * PermissionCallback, and keeps the held ones in grantedBefore. onPermissionsResult with request
 * code 1 then merges newly granted names with that list and fires the pending callback once. When
 * nothing is missing, the result is built here and delivered synchronously.
 */
package permission;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import app.AppContext;

import com.talvelor.browserq.engine.BrowserEngineHelper;

import java.util.ArrayList;
import java.util.List;

public final class PermissionHelper {

    public final PermissionCallback callback;
    public PermissionResultCallback pendingCallback;
    /** Asked for together with the pending request but held already; they join its result. */
    private List<String> grantedBefore = new ArrayList<>();

    public PermissionHelper(PermissionCallback callback) {
        this.callback = callback;

    }

    /**
     * Only request code 1 is handled, and only while a callback is pending; otherwise the result
     * is dropped and grantedBefore is kept. ia must be at least as long as sa.
     */
    public final void onPermissionsResult(final int requestCode, final String[] sa, final int[] ia) {
        if (requestCode == 1) {

            if (this.pendingCallback != null) {
                List<String> ls = new ArrayList<>(sa.length);
                List<String> lft = new ArrayList<>(sa.length);

                BrowserEngineHelper.requireCondition(ls.isEmpty());
                BrowserEngineHelper.requireCondition(lft.isEmpty());

                for (int i = 0; i < sa.length; i++) {

                    // 0 is PERMISSION_GRANTED. Only granted names reach the callback, and denied
                    // ones are not reported.
                    if (ia[i] == 0) {
                        ls.add(sa[i]);
                    } else {
                        lft.add(sa[i]);
                    }

                }

                // Example: for a request of [A, B] with A already held, only B is requested; if B
                // is denied, the callback gets [A].
                ls.addAll(this.grantedBefore);
                this.grantedBefore = new ArrayList<>();
                this.pendingCallback.onPermissionsGranted(ls);
                // Cleared after firing, so a repeated result does nothing.
                this.pendingCallback = null;
            }

        }
    }

    /** requestPermissions under the name the notification dialog uses. */
    public final void requestPermission(PermissionResultCallback pcb, String... pss) {
        requestPermissions(pcb, pss);
    }

    public final void requestPermissions(PermissionResultCallback pcb, String... pss) {
        // Replaces any earlier pending callback, which then never gets called.
        this.pendingCallback = pcb;
        List<String> ls = new ArrayList<>(pss.length);
        List<String> lg = new ArrayList<>(pss.length);
        BrowserEngineHelper.requireCondition(ls.isEmpty());
        BrowserEngineHelper.requireCondition(lg.isEmpty());

        for (String permission : pss) {
            if (ContextCompat.checkSelfPermission(AppContext.get(), permission) == 0) {
                lg.add(permission);
            } else {
                ls.add(permission);
            }
        }

        if (ls.isEmpty()) {
            int[] ia = new int[pss.length];
            for (int i = 0; i < pss.length; i++) {
                ia[i] = PackageManager.PERMISSION_GRANTED;
            }
            // When everything is held, every name is reported as granted at once, so the callback
            // runs before this method returns.
            onPermissionsResult(1, pss, ia);
        } else {
            this.grantedBefore = lg;
            PermissionCallback callback = this.callback;
            String[] sa = ls.toArray(new String[0]);
            callback.requestPermissions(sa);
        }
    }
}
