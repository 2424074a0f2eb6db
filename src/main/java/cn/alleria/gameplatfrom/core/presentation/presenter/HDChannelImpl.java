/*
 * Gives channel implementations a common base over HDChannel. Most lifecycle and feature hooks
 * stay abstract, while destroy, switch-name, the extension API and payment get defaults. The two
 * non-empty defaults read the context from the HDChannelEntity and act only after HDOfficialMobile
 * reports initialization finished for that context. Switch-name and payment do nothing unless a
 * subclass overrides them.
 */
package cn.alleria.gameplatfrom.core.presentation.presenter;

import android.content.Context;
import android.os.Bundle;

import cn.alleria.gameplatfrom.core.module.framwork.HDChannel;
import cn.alleria.gameplatfrom.core.module.framwork.HDChannelEntity;
import cn.alleria.gameplatfrom.core.module.framwork.HDExtend;
import cn.alleria.gameplatfrom.core.utils.ReflectionUtils;

public abstract class HDChannelImpl implements HDChannel {

    @Override
    public abstract void init(HDChannelEntity entity);

    @Override
    public abstract void doLogin(HDChannelEntity entity);

    @Override
    public abstract void doLogout(HDChannelEntity entity);

    @Override
    public abstract void doResume(HDChannelEntity entity);

    @Override
    public abstract void doPause(HDChannelEntity entity);

    @Override
    public abstract void doStop(HDChannelEntity entity);

    @Override
    public void doDestroy(HDChannelEntity entity) {
        Context activity = entity.getmContext();
        HDOfficialMobile platform = HDOfficialMobile.getInstance();
        if(platform.isInitFinish(activity)) {
            HDOfficialMobile.getInstance().onDestroy();
        }
    }

    @Override
    public void doSwitchName(HDChannelEntity entity) {

    }

    @Override
    public abstract void doFloatWindow(HDChannelEntity entity);

    @Override
    public void doExtCommomAPI(HDChannelEntity entity) {
        Context activity = entity.getmContext();
        Bundle bundle = entity.getBundle();
        HDOfficialMobile platform = HDOfficialMobile.getInstance();
        if(platform.isInitFinish(activity)) {
            // Bundle.getInt returns 0 for an absent key, so a bundle without "common_api_code"
            // falls through and nothing is invoked.
            int commApiCode = bundle.getInt("common_api_code");
            // code 9999: invoke the extension described by the bundle via reflection
            if(commApiCode == 9999) {
                // The bundle must carry the HDExtend under "ex", which supplies the class name,
                // constructor types and values, method name and arguments for
                // ReflectionUtils.Load.
                HDExtend extend = (HDExtend) bundle.getSerializable("ex");
                Class[] constructorTypes = extend.getConstructorParamsType();
                Object[] constructorParams = extend.getConstructorParams();
                Object[] methodParams = extend.getMethodParams();
                ReflectionUtils.Load(extend.getClassName(), constructorTypes, constructorParams, extend.getMethodName(), methodParams);
            }
        }
    }

    @Override
    public void doPaymentPlatform(HDChannelEntity entity) {

    }

    @Override
    public abstract void doShowUserCenter(HDChannelEntity entity);

    @Override
    public abstract String getSdkVersion();
}
