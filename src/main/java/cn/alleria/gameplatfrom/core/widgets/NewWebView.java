/*
 * WebView subclass with the two-argument constructor that layout inflation from XML requires.
 */
package cn.alleria.gameplatfrom.core.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 客服与帮助页面的WebView
 */
public class NewWebView extends WebView {

    public NewWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
