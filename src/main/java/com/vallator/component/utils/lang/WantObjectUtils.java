package com.vallator.component.utils.lang;

/**
 * <b>对象工具类</b>
 */
public final class WantObjectUtils {

    private WantObjectUtils() {
    }

    /**
     * <b>对象是否为null</b>
     * 
     * @param object
     * @return boolean
     */
    public static boolean isNull(Object object) {
        return object == null;
    }
}
