/*
 * WebView subclass with the two-argument constructor that layout inflation from XML requires.
 */
package cn.alleria.gameplatfrom.core.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 公告与实名认证页面的WebView
 */
public class CusWebView extends WebView {

    public CusWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
