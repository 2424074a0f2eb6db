/*
 * Stand-in for the support library's android.support.v4.app.Fragment (not served by any registry):
 * the platform's own android.app.Fragment under the support name.
 */
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
