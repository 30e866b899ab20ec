/*
 * Bridges one wrapped object to two jobs: opening a settings screen from an intent, and passing
 * dark-mode, payment and user-agent settings to the WebView support library's settings boundary.
 * Each method casts the stored object to the type it needs, so the caller must pass a
 * SettingsActivity for the fragment method and a WebSettingsBoundaryInterface for the rest, or the
 * cast throws ClassCastException. The user-agent methods convert between the library's
 * UserAgentMetadata and the string-keyed map the boundary takes.
 */
package app.settings.webview;

import app.settings.MainSettingsFragment;

import android.content.Intent;
import android.os.BaseBundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.webkit.UserAgentMetadata;
import androidx.webkit.internal.WebSettingsAdapter;

import com.talvelor.browserq.R;
import com.talvelor.browserq.engine.BrowserEngineHelper;
import com.talvelor.browserq.settings.HomepageSettingsFragment;
import com.talvelor.browserq.settings.SettingsActivity;
import com.talvelor.browserq.settings.privacy.ClearDataFragment;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.List;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;


public class SettingsWrapper {
    /**
     * Held as Object and cast on each call; nothing checks its type at construction.
     */
    public final Object webview;

    public SettingsWrapper(Object webview) {
        this.webview = webview;
    }

    /**
     * Picks the fragment either by class name from settings_fragment or by number from
     * settings_section, puts it in the fragment container in place of the current one, and
     * commits. An intent with no extras falls through to section 0 and opens the main settings
     * fragment.
     */
    public void showSettingsFragment(Intent intent) {
        SettingsActivity activity = (SettingsActivity) this.webview;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        BaseBundle extras = intent.getExtras();
        boolean hasFragment = false;
        boolean hasSection = (extras == null || !extras.containsKey("settings_section")) ? false : true;
        if (extras != null && extras.containsKey("settings_fragment")) {
            hasFragment = true;
        }
        // A section and a fragment class must not both be requested.
        BrowserEngineHelper.checkState(!hasSection || !hasFragment);
        Fragment fragment;
        if (hasFragment) {
            String fragmentName = intent.getStringExtra("settings_fragment");
            FragmentFactory factory = fragmentManager.getFragmentFactory();
            // The name is instantiated through the manager's fragment factory with the activity's
            // class loader, so it must be the fully qualified name of a Fragment subclass.
            fragment = factory.instantiate(activity.getClassLoader(), fragmentName);
        } else {
            int section = intent.getIntExtra("settings_section", 0);
            switch (section) {
                case 0:
                    fragment = new MainSettingsFragment();
                    break;
                case 1:
                    fragment = new HomepageSettingsFragment();
                    break;
                case 2:
                    fragment = new ClearDataFragment();
                    break;
                default:
                    // Any section outside 0 to 2, for example 5, fails here before a transaction
                    // is begun.
                    throw new IllegalArgumentException("Unknown section=" + section);
            }
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, null);
        // Without settings_backstack the replacement is not recorded, so Back does not undo it.
        if (intent.getBooleanExtra("settings_backstack", false)) {
            if (!transaction.isAddToBackStackAllowed()) {
                throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
            }
            transaction.addToBackStack(null);
        }
        if (fragment instanceof MainSettingsFragment) {
            // Opening the main screen clears the whole back stack; the pop is queued ahead of the
            // commit below, so it runs first and the new main fragment is not itself popped.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        transaction.commit();
    }

    public UserAgentMetadata getUserAgentMetadata() {
        // A new adapter is built around the boundary on each call.
        return new WebSettingsAdapter((WebSettingsBoundaryInterface) this.webview).getUserAgentMetadata();
    }

    public void setAlgorithmicDarkeningAllowed(boolean allow) {
        ((WebSettingsBoundaryInterface) this.webview).setAlgorithmicDarkeningAllowed(allow);
    }

    public void setForceDark(int i) {
        ((WebSettingsBoundaryInterface) this.webview).setForceDark(i);
    }

    public void applyForceDarkBehavior() {
        ((WebSettingsBoundaryInterface) this.webview).setForceDarkBehavior(2);
    }

    public void enablePaymentRequest() {
        ((WebSettingsBoundaryInterface) this.webview).setPaymentRequestEnabled(true);
    }

    public void setUserAgentMetadata(UserAgentMetadata metadata) {
        WebSettingsBoundaryInterface webSettingsBoundaryInterface = (WebSettingsBoundaryInterface) this.webview;
        HashMap<String, Object> metadataMap = new HashMap<>();
        List<UserAgentMetadata.BrandVersion> brandVersions = metadata.getBrandVersionList();
        String[][] brandVersionArray;
        if (brandVersions != null && !brandVersions.isEmpty()) {
            // One row per brand, each holding three strings in the order brand, major version,
            // full version; two brands give a 2 by 3 array. A null or empty list stores null under
            // BRAND_VERSION_LIST rather than an empty array.
            brandVersionArray = (String[][]) Array.newInstance(String.class, brandVersions.size(), 3);
            for (int i = 0; i < brandVersions.size(); i++) {
                brandVersionArray[i][0] = brandVersions.get(i).getBrand();
                brandVersionArray[i][1] = brandVersions.get(i).getMajorVersion();
                brandVersionArray[i][2] = brandVersions.get(i).getFullVersion();
            }
        } else {
            brandVersionArray = null;
        }
        metadataMap.put("BRAND_VERSION_LIST", brandVersionArray);
        metadataMap.put("FULL_VERSION", metadata.getFullVersion());
        metadataMap.put("PLATFORM", metadata.getPlatform());
        metadataMap.put("PLATFORM_VERSION", metadata.getPlatformVersion());
        metadataMap.put("ARCHITECTURE", metadata.getArchitecture());
        metadataMap.put("MODEL", metadata.getModel());
        metadataMap.put("MOBILE", metadata.isMobile());
        metadataMap.put("BITNESS", metadata.getBitness());
        metadataMap.put("WOW64", metadata.isWow64());
        webSettingsBoundaryInterface.setUserAgentMetadataFromMap(metadataMap);
    }
}
