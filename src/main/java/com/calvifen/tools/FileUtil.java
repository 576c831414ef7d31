/*
 * Reports whether a path names an existing directory; a plain file gives false.
 */
package com.calvifen.tools;

import java.io.File;

/**
 * 文件相关接口
 */
public class FileUtil {

    public static boolean IsExistsDir(String path) {
        return new File(path).isDirectory();
    }
}
