/*
 * Hooks for starting a service, clearing a pending request and handling attached fragments.
 */
package app.notify;

import androidx.fragment.app.Fragment;

public interface ServiceController {
    void clearPending();

    void onFragmentAttached(Fragment fragment);

    void start();
}
