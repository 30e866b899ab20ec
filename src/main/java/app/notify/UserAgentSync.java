package app.notify;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;

import androidx.fragment.app.Fragment;

import app.history.BrowserUtils;
import app.tab.Tab;
import app.tab.TabCallback;

import com.google.android.material.appbar.AppBarLayout;
import com.talvelor.browserq.engine.BrowserTab;
import com.talvelor.browserq.engine.WebUtils;

import metadata.MetadataMapper;
import app.ime.u_2;
import app.ime.x0_2;

import java.util.List;
import java.util.Objects;

/**
 * Each method casts target to the type its interface serves: AppBarLayout for insets, BrowserTab
 * for tab updates and Context for start.
 */
public final class UserAgentSync implements ServiceController, TabCallback, u_2 {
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

    public UserAgentSync(Object obj) {
        this.target = obj;
    }

    @Override
    public x0_2 f(View view, x0_2 insetsCompat) {
        x0_2 insetsCompat2;
        AppBarLayout appBarLayout = (AppBarLayout) this.target;
        // Insets are kept only when the bar fits system windows; otherwise null is stored.
        if (appBarLayout.getFitsSystemWindows()) {
            insetsCompat2 = insetsCompat;
        } else {
            insetsCompat2 = null;
        }
        // Work happens only on a change. Drawing stays off unless x is set and there is a top
        // inset.
        if (!Objects.equals(appBarLayout.h, insetsCompat2)) {
            appBarLayout.h = insetsCompat2;
            boolean z = false;
            if (appBarLayout.x != null && appBarLayout.getTopInset() > 0) {
                z = true;
            }
            appBarLayout.setWillNotDraw(!z);
            appBarLayout.requestLayout();
        }
        // The incoming insets are always returned unchanged.
        return insetsCompat;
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
            boolean equals = WebUtils.getMobileUserAgent().equals(userAgentString);
            boolean desktopSite = selectedTab.desktopSite;
            // A switch is needed only when the user agent disagrees with the flag: desktop wanted
            // while the mobile agent is set, or mobile wanted while it isn't. Otherwise the method
            // returns without a reload.
            boolean switchToMobile = false;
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
                // MetadataMapper.toMobile and written back, and each access throws when
                // feature.d() is false.
                if (k4.a_2.e("USER_AGENT_METADATA")) {
                    v1.a_2 feature = v1.i_2.f;
                    if (!feature.d()) {
                        throw v1.i_2.a();
                    }
                    u1.a_2 metadata = MetadataMapper.toMobile(u1.b_2.a(settings).b());
                    if (!feature.d()) {
                        throw v1.i_2.a();
                    }
                    u1.b_2.a(settings).g(metadata);
                }
            }
            // Reloads so the page is fetched again under the new user agent.
            browserTab.currentController().reload();
        }
    }

    @Override
    public void start() {
        BrowserUtils.startIncognitoService((Context) this.target);
    }
}
