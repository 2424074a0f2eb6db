/*
 * Static helpers for Android text and links: empty and digit checks, a styled clickable
 * SpannableString, pixel-width ellipsizing measured with a TextView's paint, and URL
 * query-parameter replace or append; the two URL methods use isEmpty to skip work when key or
 * value is missing.
 */
package cn.alleria.gameplatfrom.core.utils;

import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

public class StringUtils {

	public static boolean isEmpty(String str) {
		if (str == null || "".equals(str)) {
			return true;
		}
		return false;
	}

	public static boolean isNumeric(String str) {
		// Scans from the end; an empty string passes as numeric.
		for (int i = str.length(); --i >= 0;) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 获取使用协议字符串
	 */
	public static SpannableString getHDProtocol(String string, ClickableSpan span) {
		SpannableString spannableString = new SpannableString(string);
		// The true flag makes 13 a dip size; underline and click cover index 8 up to but not
		// including the last character, so the string needs at least nine characters.
		spannableString.setSpan(new AbsoluteSizeSpan(13, true), 0,
				string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new UnderlineSpan(), 8, string.length() - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(span, 8, string.length() - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * 处理动态商品详情的内容。
	 * 1、若宽度不超过给定长度，则返回原字符串。
	 * 2、以空格代替换行后测量宽度。
	 * 3、若宽度超过给定长度，则截短字符串，并在之后添加“...”。
	 * @param maxWidth 最大宽度（单位：px）
	 */
	public static String dealDetailString(TextView showTv, String content,
			float maxWidth){
		TextPaint tp = showTv.getPaint();
		String result = content == null ? "" : content.replaceAll("\n", " ").replaceAll("\b", " ");
		
		float strWidth = (result == null || result == "")?0f:tp.measureText(result);
		
		int strLen = result.length();
		int i = 0;
		// Drops one character per pass and remeasures; strLen bounds the passes.
		for(;i < strLen && strWidth > maxWidth;++i){
			result = result.substring(0,result.length() - 1);
			strWidth = tp.measureText(result);
		}
		// When nothing was trimmed the original content is returned, newlines included, and null
		// stays null.
		return i > 0 ? (result + "...") : content;
	}
	
	/**
	 * 从连接里面替换指定的字段
	 */
	public static String replaceAccessTokenReg(String src, String enb, String enbValue)
	{
		if ((!isEmpty(enb)) && (!isEmpty(enbValue)))
		{
			// Value runs to the next '&': "a?t=x&b=1" with t, y gives "a?t=y&b=1".
			src = src.replaceAll("(" + enb + "=[^&]*)", enb + "=" + enbValue);
		}
		return src;
	}
	
	/**
	 * 连接加入单个参数
	 */
	public static String geturl(String url, String key, String value)
	{
		if ((!isEmpty(key)) && (!isEmpty(value)))
		{
			Uri uri = Uri.parse(url);
			Uri.Builder builder = uri.buildUpon();
			// Appends even if the key already exists, giving a duplicate parameter.
			builder.appendQueryParameter(key, value);
			url = builder.toString();
		}
		return url;
	}
	
}
