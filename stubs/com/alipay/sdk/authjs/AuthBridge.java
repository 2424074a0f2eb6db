/*
 * Stand-in for the Alipay SDK's AuthBridge (billing, not served): only the error kinds that the
 * switch map in AuthBridge$1 names.
 */
package com.alipay.sdk.authjs;

public class AuthBridge {

    public enum ErrorType {
        FUNCTION_NOT_FOUND, INVALID_PARAMETER, RUNTIME_ERROR
    }
}
