/*
 * Describes one reflective call for the extension API: the class to build, its constructor
 * signature and arguments, and the method with its arguments. It is Serializable so it can travel
 * inside a Bundle.
 */
package cn.alleria.gameplatfrom.core.module.framwork;

import java.io.Serializable;

/**
 * 扩展接口(common_api_code 9999)：按类名、构造参数、方法名和方法参数反射调用
 */
public interface HDExtend extends Serializable {
    String getClassName();

    Class[] getConstructorParamsType();

    Object[] getConstructorParams();

    String getMethodName();

    Object[] getMethodParams();
}
