// Placeholder until issue 12 brings the real IncognitoService into the build (pom.xml drops this file then).
package com.talvelor.browserq.incognito.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class IncognitoService extends Service {
    public static final int DEFAULT_FLAGS = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
