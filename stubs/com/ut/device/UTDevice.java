/*
 * Stand-in for the UTDID device-id service (not served): an id made once per install and kept in
 * SharedPreferences.
 */
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UTDevice {

    public static String getUtdid(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("utdid_stand_in", Context.MODE_PRIVATE);
        String id = sp.getString("utdid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("utdid", id).commit();
        }
        return id;
    }
}
