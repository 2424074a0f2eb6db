/*
 * Stand-in for the MSA OAID SDK's MdidSdkHelper (a device service, not served): hands the listener
 * an OAID made once per install and kept in SharedPreferences, and returns 0 (no error).
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("oaid_stand_in", Context.MODE_PRIVATE);
        String oaid = sp.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            sp.edit().putString("oaid", oaid).commit();
        }
        final String id = oaid;
        listener.OnSupport(true, new IdSupplier() {
            public String getOAID() {
                return id;
            }

            public String getVAID() {
                return "";
            }

            public String getAAID() {
                return "";
            }
        });
        return 0;
    }
}
