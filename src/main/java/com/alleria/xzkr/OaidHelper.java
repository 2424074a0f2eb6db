/*
 * Gets the device's OAID, VAID and AAID through MdidSdkHelper. getDeviceIds starts that SDK with
 * this object as its listener, and the SDK later calls OnSupport, which passes the ids to the
 * AppIdsUpdater given to the constructor.
 */
package com.alleria.xzkr;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class OaidHelper implements IIdentifierListener {
    private AppIdsUpdater mListener;

    public OaidHelper(AppIdsUpdater callback){
        mListener= callback;
    }

    public void getDeviceIds(Context cxt) {
        // 在获取oaid前，调用InitSDK
       int errCode = initMdidSdk(cxt);

        // Only the InitSdk return code is logged here; the ids themselves arrive later through
        // OnSupport.
        Log.d(getClass().getSimpleName(), "[OAIDSDK] return value: " + errCode);
    }

    private int initMdidSdk(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {

        if (supplier == null) {
            return ;
        }
        String oaid = supplier.getOAID();
        String vaid = supplier.getVAID();
        String aaid = supplier.getAAID();

        // The updater is called only when the supplier and the OAID are both non-null. isSupport
        // is not checked, and VAID or AAID may still be null.
        if(mListener != null &&  oaid != null)
            mListener.OnIdsValid(oaid, vaid, aaid);
    }

    public interface  AppIdsUpdater {
        void OnIdsValid(String oaid, String vaid, String aaid);
    }

}
