/*
 * Stand-in for the NotchTools library (not served): a screen has a notch when its window reports
 * a display cutout.
 */
package notchtools.geek.com.notchtools;

import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

public class NotchTools {
    private static final NotchTools sInstance = new NotchTools();

    public static NotchTools getFullScreenTools() {
        return sInstance;
    }

    public boolean isNotchScreen(Window window) {
        View decor = window.getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
