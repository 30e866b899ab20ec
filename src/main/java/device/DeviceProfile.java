/*
 * Tells whether this process's name ends in the incognito suffix. The name comes from
 * ProcessHelper on API 28 and up, and from /proc before that.
 */
package device;

import android.os.Build;

import com.talvelor.browserq.process.ProcessHelper;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Which of the app's processes this is. The incognito window runs in its own process
 * (":incognito" in the manifest); "supported" means that process, where the in-memory database
 * and the incognito hooks apply.
 */
public final class DeviceProfile {
    public static final String INCOGNITO_PROCESS_SUFFIX = ":incognito";

    private DeviceProfile() {
    }

    /** True in the incognito process. */
    public static boolean isSupported() {
        String name = processName();
        // A name that can't be read counts as not incognito; "app:incognito" gives true.
        return name != null && name.endsWith(INCOGNITO_PROCESS_SUFFIX);
    }

    private static String processName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return ProcessHelper.ProcessNameProvider.currentProcessName();
        }
        // Before API 28 the kernel's command line of this process holds its name.
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            // cmdline holds the process's arguments separated by NUL bytes, with the name first,
            // so reading stops at the first NUL. At most 256 bytes are read.
            int length = in.read(buffer);
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
