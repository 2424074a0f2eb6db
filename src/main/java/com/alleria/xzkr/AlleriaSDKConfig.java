/*
 * Keeps two public static strings, non-final so any code may reassign them.
 */
package com.alleria.xzkr;

/**
 * SDK的配置
 */

public class AlleriaSDKConfig {
    public static String game_id = "1035";


    public static String cp_sid = "0";
}
