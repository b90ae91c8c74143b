/*
 * A compile-time switch: isEnabled always returns true.
 */
package com.brinedor.weather.widget;

/**
 * 全局控制开关
 */
public class ConfigGate {
    private static final boolean ENABLED = true;

    public static boolean isEnabled() {
        return ENABLED;
    }
}
