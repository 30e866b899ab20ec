/*
 * Keeps a tab's WebView user agent in line with the tab's desktop-site flag, and starts the
 * incognito service on request. onTabUpdated acts only for the matching tab whose controller has a
 * WebView. It changes the user agent only when the flag and the current agent disagree, then
 * reloads the page. The remaining callbacks are empty.
 */
package app.notify;

import android.content.Context;
import android.webkit.WebSettings;

import androidx.fragment.app.Fragment;

import app.history.BrowserUtils;
import app.tab.Tab;
import app.tab.TabCallback;

import com.talvelor.browserq.engine.BrowserTab;
import com.talvelor.browserq.engine.WebUtils;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import metadata.MetadataMapper;

import java.util.List;

/**
 * Each method casts target to the type its interface serves: BrowserTab for tab updates and
 * Context for start.
 */
public final class UserAgentSync implements ServiceController, TabCallback {
    public final Object target;

    @Override
    public void clearPending() {
    }

    @Override
    public void onTabsCountChanged(int i) {
    }

    @Override
    public void onFragmentAttached(Fragment fragment) {
    }

    public UserAgentSync(Object target) {
        this.target = target;
    }

    @Override
    public void onTabsLoaded(List<Tab> list) {
    }

    @Override
    public void onTabUpdated(Tab selectedTab) {
        BrowserTab browserTab = (BrowserTab) this.target;
        if (browserTab.tabId == selectedTab.id && browserTab.hasController()
                && browserTab.currentController().getWebView() != null) {
            // Switch the WebView's user agent to match the tab's desktop-site flag.
            String userAgentString = browserTab.currentWebView().getSettings().getUserAgentString();
            // Only the exact mobile user-agent string counts as mobile. Any other string is
            // treated as desktop.
            boolean equals = WebUtils.getMobileUserAgent().equals(userAgentString);
            boolean desktopSite = selectedTab.desktopSite;
            boolean switchToMobile = false;
            // The cases work out as follows. Desktop flag with the mobile agent switches to
            // desktop. No flag with a non-mobile agent switches to mobile. The two matching cases
            // return without a reload.
            boolean switchToDesktop = desktopSite && equals;
            if (!desktopSite && !equals) {
                switchToMobile = true;
            }
            if (switchToDesktop) {
                WebUtils.applyDesktopUserAgent(browserTab.currentWebView().getSettings());
            } else {
                if (!switchToMobile) {
                    return;
                }
                WebSettings settings = browserTab.currentWebView().getSettings();
                settings.setUserAgentString(WebUtils.getMobileUserAgent());
                // This step runs only when the check passes. The existing metadata is mapped with
                // MetadataMapper.toMobile and written back.
                if (WebViewFeature.isFeatureSupported("USER_AGENT_METADATA")) {
                    WebSettingsCompat.setUserAgentMetadata(settings, MetadataMapper.toMobile(WebSettingsCompat.getUserAgentMetadata(settings)));
                }
            }
            // Reached after either switch. The new user agent only affects requests made after it
            // is set, hence the reload.
            browserTab.currentController().reload();
        }
    }

    @Override
    public void start() {
        BrowserUtils.startIncognitoService((Context) this.target);
    }
}
