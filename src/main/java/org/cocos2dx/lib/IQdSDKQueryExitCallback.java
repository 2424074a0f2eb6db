package org.cocos2dx.lib;

/**
 * 游戏查询退出时交给SDK的回调
 */
public interface IQdSDKQueryExitCallback {
}
