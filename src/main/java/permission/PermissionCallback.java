/*
 * Receives the permission names that PermissionHelper found not yet granted.
 */
package permission;

public interface PermissionCallback {

    void requestPermissions(String[] sa);
}
