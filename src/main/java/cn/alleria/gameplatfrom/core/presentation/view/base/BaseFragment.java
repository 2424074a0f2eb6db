/*
 * Abstract support-library fragment base that gives subclasses short and long Toast helpers,
 * taking either a string resource id or literal text. It also declares two abstract hooks, one for
 * wiring listeners and one for loading data.
 */
package cn.alleria.gameplatfrom.core.presentation.view.base;

import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * Description:根据项目需求，添加方法或类,类初始化方法和界面初始化方法,Toast方法
 */
public abstract class BaseFragment extends Fragment {


    /**
     * getActivity() is the Toast context, so call these helpers only while the fragment is
     * attached to an activity.
     */
    protected void showShortToast(int res) {
        Toast.makeText(getActivity(), res, Toast.LENGTH_SHORT).show();
    }

    protected void showShortToast(String res) {
        Toast.makeText(getActivity(), res, Toast.LENGTH_SHORT).show();
    }

    protected void showLongToast(int res) {
        Toast.makeText(getActivity(), res, Toast.LENGTH_LONG).show();
    }

    protected void showLongToast(String res) {
        Toast.makeText(getActivity(), res, Toast.LENGTH_LONG).show();
    }


    /**
     * 初始化界面监听事件
     */
    protected abstract void initEvent();

    /**
     * 初始化数据
     */
    protected abstract void initData();
}
