// Placeholder until the omnibar's copy/share menu and the WebView URL supplier (the browser screen's
// parts) let the real app/notify/ContextActions.java build; pom.xml drops this file then. It holds
// only the real class's IncognitoService terminator, word for word.
package app.notify;

import android.app.Service;

import com.talvelor.browserq.incognito.service.IncognitoService;
import com.talvelor.browserq.incognito.service.IncognitoSessionCleaner;

public final class ContextActions implements IncognitoSessionCleaner.Terminator {
    public final Object target;

    @Override
    public void exit() {
        Service service = (IncognitoService) target;
        int i = IncognitoService.DEFAULT_FLAGS;
        // Removes the foreground notification before stopping the service, so the notification
        // doesn't stay posted.
        service.stopForeground(true);
        service.stopSelf();
    }

    public ContextActions(Object obj) {
        this.target = obj;
    }
}
