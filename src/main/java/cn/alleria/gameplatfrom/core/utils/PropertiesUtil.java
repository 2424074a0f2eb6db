/*
 * Loads a properties file from the app's assets and returns the value for one key. It logs and
 * returns null when the key is missing or empty or when opening or loading throws.
 */
package cn.alleria.gameplatfrom.core.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {

    /**
     * 获取Properties中对应的字符串
     *
     * @param context
     * @param fileName 属性文件名称
     * @param key      key
     * @return Properties文件中key对应的字符串
     */
    public static String getString(Context context, String fileName,
                                   String key) {
        Properties properties = new Properties();
        try {
            InputStream is = context.getAssets().open(fileName);

            if (is == null) {
                HDLog.e(fileName + " is null");
                return null;
            }

            try {
                // The finally block closes the stream even when load throws.
                properties.load(is);
            } finally {
                is.close();
            }

            String value = properties.getProperty(key);

            if (TextUtils.isEmpty(value)) {
                HDLog.e(key + " is null");
                return null;
            }

            return value;
        } catch (Exception e) {
            HDLog.e(e);
        }

        return null;
    }

}
