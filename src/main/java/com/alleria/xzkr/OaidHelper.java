package com.alleria.xzkr;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class DemoHelper implements IIdentifierListener {
    private AppIdsUpdater _listener;

    public DemoHelper(AppIdsUpdater callback){
        _listener= callback;
    }

    public void getDeviceIds(Context cxt) {
        long timeCost = System.currentTimeMillis();
        // 在获取oaid前，调用InitSDK
       int errCode = CallFromReflect(cxt);

        timeCost = System.currentTimeMillis() - timeCost;
        Log.d(getClass().getSimpleName(), "[OAIDSDK] return value: " + String.valueOf(errCode));
    }

    private int CallFromReflect(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {

        if (_supplier == null) {
            return ;
        }
        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();

        if(_listener != null &&  oaid != null)
            _listener.OnIdsAvalid(oaid, vaid, aaid);
    }

    public interface  AppIdsUpdater {
        void OnIdsAvalid(String oaid, String vaid, String aaid);
    }

}
