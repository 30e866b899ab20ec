// Placeholder until issue 12 brings the real IncognitoSessionCleaner into the build (pom.xml drops this file then).
package com.talvelor.browserq.incognito.service;

public final class IncognitoSessionCleaner {
    public interface Terminator {
        void exit();
    }
}
