/*
 * Several unrelated callbacks share one untyped target, and each method casts it to the type its
 * interface needs: an IncognitoService to stop in exit, an OmnibarPresenter for long presses, and
 * a BrowserQWebView whose URL get returns. A target of the wrong type fails with a
 * ClassCastException only when the mismatched method is called.
 */
package app.notify;

import android.app.Service;
import android.view.LayoutInflater;
import android.view.View;

import com.talvelor.browserq.R;
import com.talvelor.browserq.contextmenu.ContextMenuController;
import com.talvelor.browserq.incognito.service.IncognitoService;
import com.talvelor.browserq.incognito.service.IncognitoSessionCleaner;
import com.talvelor.browserq.menu.OverflowPopupWindow;
import com.talvelor.browserq.tabs.view.BrowserActivity;
import com.talvelor.browserq.tabs.view.omnibar.OmnibarPresenter;
import com.talvelor.browserq.tabs.view.webcontent.BrowserQWebView;

import function.ExitSupplier;

public final class ContextActions implements IncognitoSessionCleaner.Terminator, ExitSupplier, ContextMenuController.ContextMenuListener {
    public final Object target;

    @Override
    public void exit() {
        Service service = (IncognitoService) target;
        // Passing true to stopForeground also removes the service's notification before the
        // service stops itself.
        service.stopForeground(true);
        service.stopSelf();
    }

    public ContextActions(Object target) {
        this.target = target;
    }

    @Override
    public boolean onLongPress(View view) {
        // Callers must use onLongPressAt, because the popup needs the press coordinates; this
        // variant always throws.
        throw new UnsupportedOperationException("Only expected to be called with coordinates");
    }

    @Override
    public boolean onLongPressAt(View view, int x, int y) {
        OmnibarPresenter omnibarPresenter = (OmnibarPresenter) this.target;
        // The popup is built once and cached on the presenter. Later presses reuse it and only
        // show it at the new coordinates.
        if (omnibarPresenter.overflowMenu == null) {
            BrowserActivity activity = omnibarPresenter.activity;
            View menuView = LayoutInflater.from(activity).inflate(R.layout.omnibar_menu, null);
            omnibarPresenter.overflowMenu = new OverflowPopupWindow(menuView, omnibarPresenter.appBar, activity);
            View copyLinkView = menuView.findViewById(R.id.menu_copy_link_omnibar);
            View.OnClickListener clickListener = omnibarPresenter.clickListener;
            copyLinkView.setOnClickListener(clickListener);
            // Copy and share both go to the presenter's single click listener, which has to tell
            // them apart by view id.
            menuView.findViewById(R.id.menu_share_link_omnibar).setOnClickListener(clickListener);
        }
        omnibarPresenter.overflowMenu.showAt(x, y);
        return true;
    }

    @Override
    public Object get() {
        return ((BrowserQWebView) this.target).getUrl();
    }
}
