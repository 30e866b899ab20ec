// Placeholder until issue 12 brings the incognito service's starter into the build (pom.xml drops this file then).
package app.history;

import android.content.Context;

public final class BrowserUtils {
    public static void startIncognitoService(Context context) {
        throw new UnsupportedOperationException("The incognito service comes with issue 12");
    }
}
