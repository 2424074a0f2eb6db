package cn.alleria.gameplatfrom.core.presentation.view.base;

import android.support.v4.app.FragmentActivity;

/**
 * Description:根据项目需求，添加方法或类,类初始化方法和界面初始化方法
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * 初始化界面组件
     */
    protected abstract void initView();

    /**
     * 初始化界面监听事件
     */
    protected abstract void initEvent();

    /**
     * 初始化数据
     */
    protected abstract void initData();
}
