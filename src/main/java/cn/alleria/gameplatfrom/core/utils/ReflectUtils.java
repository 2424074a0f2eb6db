/*
 * Reads a field by name, walking up the class hierarchy so that private fields declared in
 * superclasses are found too.
 */
package cn.alleria.gameplatfrom.core.utils;

import java.lang.reflect.Field;

public class ReflectUtils {

    /**
     * 读取对象的字段(含父类的私有字段)，没有则返回null
     */
    public static Object getField(Object obj, String name) throws Exception {
        // Starts at the runtime class and stops after Object, so the field nearest the concrete
        // class wins when names repeat.
        for (Class<?> cls = obj.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(obj);
            } catch (NoSuchFieldException e) {
                // 继续找父类
            }
        }
        // Returned when no class in the chain declares the name, so a null result can also mean
        // the field exists and holds null.
        return null;
    }
}
