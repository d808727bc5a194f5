/*
 * Loads project.properties from the classpath root into a new Properties object on every call. A
 * missing resource yields an empty set, and a read failure is rethrown wrapped in the unchecked
 * WantComponentException.
 */
package com.vallator.component.utils;

import com.vallator.component.WantComponentException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * <b>资源读取工具类</b>
 */
public final class ReadResourceUtils {

    private static final String PROJECT_PROPERTIES = "project.properties";

    private ReadResourceUtils() {
    }

    /**
     * <b>读取classpath根下的project.properties,没有该文件时返回空的Properties</b>
     * 
     * @return Properties
     */
    public static Properties getProjectProperties() {
        Properties properties = new Properties();
        try (InputStream inputStream = ReadResourceUtils.class.getClassLoader().getResourceAsStream(PROJECT_PROPERTIES)) {
            // getResourceAsStream gives null for an absent resource, so loading is skipped rather
            // than failing.
            if (inputStream != null) {
                properties.load(inputStream);
            }
        } catch (IOException ioe) {
            throw new WantComponentException(ioe);
        }
        return properties;
    }
}
