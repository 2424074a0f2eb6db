/*
 * Turns resource names into the integer ids Android generates for them, so code can find layouts,
 * drawables, strings and other resources by name at runtime. init must run first: it caches the
 * application's package name and Resources in static fields that the lookups read, and a
 * getIdentifier-based lookup made before it throws NullPointerException on the null Resources.
 * Most lookups go through Resources.getIdentifier, which gives 0 when no resource of that name and
 * type exists. The styleable array lookup instead reflects over the generated R class and returns
 * null when it cannot reach the field.
 */
package cn.alleria.gameplatfrom.core.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 通过字符串获取程序资源ID工具类
 *
 */
public class ResourcesUtil {

    private static String mPackageName;
    private static Resources mResources;

    /**
     * Caches values from the application context rather than the passed one, so the stored
     * Resources do not keep an Activity alive; calling init again just overwrites both fields.
     */
    public static void init(Context context) {
        mPackageName = context.getApplicationContext().getPackageName();
        mResources = context.getApplicationContext().getResources();
    }

    /**
     * 根据layout名称获取layout资源int id
     *
     * @param layoutName
     * @return
     */
    public static int getLayout(String layoutName) {
        // When no layout has this name the result is 0, which is not a valid resource id; the
        // other getters behave the same way for their types.
        return mResources.getIdentifier(layoutName, "layout", mPackageName);
    }

    /**
     * 根据drawable名称获取drawable资源int id
     *
     * @param drawableName
     * @return
     */
    public static int getDrawable(String drawableName) {
        return mResources.getIdentifier(drawableName, "drawable", mPackageName);
    }

    /**
     * 根据string名称获取string资源int id
     *
     * @param stringName
     * @return
     */
    public static int getString(String stringName) {
        return mResources.getIdentifier(stringName, "string", mPackageName);
    }

    /**
     * 根据id名称获取id资源int id
     *
     * @param idName
     * @return
     */
    public static int getId(String idName) {
        return mResources.getIdentifier(idName, "id", mPackageName);
    }

    /**
     * 根据style名称获取style资源int id
     *
     * @param styleName
     * @return
     */
    public static int getStyle(String styleName) {
        return mResources.getIdentifier(styleName, "style", mPackageName);
    }

    /**
     * 根据array名称获取array资源int id
     *
     * @param arrayName
     * @return
     */
    public static int getArray(String arrayName) {
        return mResources.getIdentifier(arrayName, "array", mPackageName);
    }

    /**
     * 根据color名称获取color资源int id
     *
     * @param colorName
     * @return
     */
    public static int getColor(String colorName) {
        return mResources.getIdentifier(colorName, "color", mPackageName);
    }

    /**
     * 根据dimen名称获取dimen资源int id
     *
     * @param dimenName
     * @return
     */
    public static int getDimen(String dimenName) {
        return mResources.getIdentifier(dimenName, "dimen", mPackageName);
    }

    /**
     * 根据anim名称获取anim资源int id
     *
     * @param animName
     * @return
     */
    public static int getAnim(String animName) {
        return mResources.getIdentifier(animName, "anim", mPackageName);
    }

    /**
     * 根据raw名称获取raw资源int id
     *
     * @param rawName
     * @return
     */
    public static int getRaw(String rawName) {
        return mResources.getIdentifier(rawName, "raw", mPackageName);
    }

    /**
     * 根据名称获得styleable资源int id
     *
     * @param attrName
     * @return
     */
    public static int getStyleable(String attrName) {
        return mResources.getIdentifier(attrName, "styleable", mPackageName);
    }

    /**
     * 根据名字获得在styleable中构建索引的属性id(主要是为了方便获取attrs.xml下自定义控件的属性值)
     *
     * @param attrsName
     * @return
     */
    public static int[] getStyleableArray(String attrsName) {
        // Returns the whole int[] of attribute ids that R holds for a styleable, or null on any
        // failure, instead of a single id.
        return getResourceIDsByName(attrsName, "styleable", mPackageName);
    }

    /**
     * 通过反射的方法获取资源id
     *
     * @param Name 资源名
     * @param Type 资源类型
     * @param path 包名
     * @return
     */
    private static int[] getResourceIDsByName(String Name, String Type, String path) {
        try {
            Class<?> desiredClass = null;
            // R's nested classes have binary names such as "<package>.R$styleable", so splitting
            // on "$" leaves the resource type in the second part, which is compared with Type.
            Class<?>[] classes = Class.forName(path + ".R").getClasses();

            for (int i = 0; i < classes.length; i++) {
                String[] name = classes[i].getName().split("\\$");
                if (name.length >= 2 && name[1].equals(Type)) {
                    desiredClass = classes[i];
                    break;
                }
            }
            if (desiredClass != null) {
                // The field is static, so the object passed to get is ignored; the cast expects an
                // int[], and a field of any other type throws and is caught below.
                return (int[]) desiredClass.getField(Name).get(Name);
            }
        } catch (Exception e) {
            // A missing R class, a missing field and a failed cast all end here, and the method
            // falls through to return null.
            HDLog.e(e);
        }
        return null;
    }
}
