/*
 * Builds an object by class name and constructor signature, then calls a named public method on
 * it. Every failure is logged and turned into a null result.
 */
package cn.alleria.gameplatfrom.core.utils;

import java.lang.reflect.Method;

public class ReflectionUtils {

    /**
     * 用给定构造参数创建className的对象，再调用它的methodName方法
     *
     * @return 方法的返回值，失败返回null
     */
    public static Object Load(String className, Class[] types, Object[] params, String methodName, Object[] args) {
        try {
            Class<?> cls = Class.forName(className);
            // Null types or params mean the public no-argument constructor.
            Object obj = cls.getConstructor(types == null ? new Class[0] : types)
                    .newInstance(params == null ? new Object[0] : params);
            int count = args == null ? 0 : args.length;
            // Matches on name and argument count only, so the first public method found with that
            // count is used even if its parameter types differ; getMethods also includes inherited
            // public methods.
            for (Method method : cls.getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterTypes().length == count) {
                    return method.invoke(obj, args == null ? new Object[0] : args);
                }
            }
            HDLog.e(className + "." + methodName + " not found");
        } catch (Exception e) {
            HDLog.e(e);
        }
        // Null is returned on any failure and also when the method itself returns null or is void.
        return null;
    }
}
