/*
 * Exposes the PermissionHelper that an owner uses for permission requests.
 */
package permission;

public interface PermissionHelperProvider {
    PermissionHelper getHelper();
}
