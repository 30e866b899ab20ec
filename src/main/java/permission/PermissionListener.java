/*
 * Adapts the List-based callback to an ArrayList one, so implementers write only
 * onRequestPermissionsResult.
 */
package permission;

import java.util.ArrayList;
import java.util.List;

/**
 * A PermissionResultCallback under the name the notification code uses: it gets the granted
 * permissions as an ArrayList.
 */
public interface PermissionListener extends PermissionResultCallback {
    void onRequestPermissionsResult(ArrayList list);

    @Override
    default void onPermissionsGranted(List<String> granted) {
        // Copies into a new ArrayList, so the implementer can change the list without touching the
        // caller's list.
        onRequestPermissionsResult(new ArrayList<>(granted));
    }
}
