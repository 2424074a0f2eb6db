/*
 * Stand-in for the support library's android.support.v4.app.FragmentManager (not served by any
 * registry): hands each call on to the platform's own android.app.FragmentManager.
 */
package android.support.v4.app;

import android.app.FragmentTransaction;

public class FragmentManager {
    private final android.app.FragmentManager mManager;

    public FragmentManager(android.app.FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return mManager.beginTransaction();
    }

    public int getBackStackEntryCount() {
        return mManager.getBackStackEntryCount();
    }

    public void popBackStack() {
        mManager.popBackStack();
    }
}
