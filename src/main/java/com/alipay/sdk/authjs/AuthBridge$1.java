/*
 * Builds, once at class load, a table that turns each AuthBridge.ErrorType ordinal into a small
 * fixed case number.
 */
package com.alipay.sdk.authjs;

// Maps AuthBridge.ErrorType constants to switch case indices; constants missing at runtime are skipped
final class AuthBridge$1 {
    /**
     * Sized from values().length, so any constant not assigned below keeps the default 0, distinct
     * from the numbers 1 to 3 used here.
     */
    static final int[] $SwitchMap$com$alipay$sdk$authjs$AuthBridge$ErrorType = new int[AuthBridge.ErrorType.values().length];

    static {
        try {
            $SwitchMap$com$alipay$sdk$authjs$AuthBridge$ErrorType[AuthBridge.ErrorType.FUNCTION_NOT_FOUND.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$alipay$sdk$authjs$AuthBridge$ErrorType[AuthBridge.ErrorType.INVALID_PARAMETER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$alipay$sdk$authjs$AuthBridge$ErrorType[AuthBridge.ErrorType.RUNTIME_ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
