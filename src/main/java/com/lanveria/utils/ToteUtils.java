package com.lanveria.utils;

import java.io.File;
import java.net.URL;

/**
 * Helpers shared by Tote and the file utilities.
 */
public class ToteUtils {

    public static String getFilePath(String file) {
        return getFilePath("", file);
    }

    public static String getFilePath(String root, String file) {
        return getFilePath(root, file, false);
    }

    /**
     * The path of root + file on disk when it exists, else the path of the class-path resource of
     * that name, else root + file as given; classPathFirst tries the class path first. A resource
     * inside a jar comes back as "/abs/lib.jar!/com/foo".
     */
    public static String getFilePath(String root, String file, boolean classPathFirst) {
        String path = root + file;
        if (!classPathFirst && new File(path).exists()) {
            return path;
        }
        String resource = getResourcePath(path);
        return resource != null ? resource : path;
    }

    protected static String getResourcePath(String name) {
        URL url = ToteUtils.class.getClassLoader().getResource(name.startsWith("/") ? name.substring(1) : name);
        return url == null ? null : url.getPath().replaceFirst("^file:", "");
    }
}
