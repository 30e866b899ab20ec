/*
 * Captures an object, an int and a payload, and when run passes the int and payload to a on that
 * object's b field.
 */
package tasks;

import androidx.profileinstaller.b_2;

public final class InstallerTask implements Runnable {
    public final b_2 installer;
    public final int resultCode;
    public final Object payload;

    public InstallerTask(b_2 installer, int resultCode, Object payload) {
        this.installer = installer;
        this.resultCode = resultCode;
        this.payload = payload;
    }

    @Override
    public final void run() {
        installer.b.a(resultCode, payload);
    }
}
