/*
 * Receives the granted permissions as a list of permission name strings.
 */
package permission;

import java.util.List;

public interface PermissionResultCallback {
    void onPermissionsGranted(List<String> granted);
}
