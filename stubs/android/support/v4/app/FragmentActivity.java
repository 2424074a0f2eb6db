/*
 * Stand-in for the support library's android.support.v4.app.FragmentActivity (not served by any
 * registry): an Activity whose support fragment manager is the platform's own.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
