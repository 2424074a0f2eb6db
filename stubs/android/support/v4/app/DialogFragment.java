/*
 * Stand-in for the support library's android.support.v4.app.DialogFragment (not served by any
 * registry): the platform's own android.app.DialogFragment under the support name.
 */
package android.support.v4.app;

public class DialogFragment extends android.app.DialogFragment {
}
