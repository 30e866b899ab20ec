package androidx.activity;

import com.talvelor.browserq.engine.TabListSession;

/**
 * The app's own background tasks that R8 merged under this name, picked by kind: 2 closes every
 * tab of a TabListSession (the tab switcher's close all).
 */
public final class d_2 implements Runnable {
    public final int kind;
    public final Object target;

    public d_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind != 2) {
            throw new IllegalArgumentException("Unknown kind=" + kind);
        }
        ((TabListSession) target).closeAllTabs();
    }
}
