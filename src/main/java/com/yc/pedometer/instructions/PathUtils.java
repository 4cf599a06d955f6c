package com.yc.pedometer.instructions;

import com.yc.pedometer.MyApplication;
import com.yc.pedometer.column.GlobalVariable;

import java.io.File;

/**
 * 获取pdf文件存储路径
 */
public class PathUtils {

    /**
     * Returns <external cache>/<APP_NAME>/instructions and creates the folders if they are
     * missing. Test.pdf is downloaded to and read from here.
     */
    public static String createFile() {
        String path = MyApplication.getContext().getExternalCacheDir() + "/" + GlobalVariable.APP_NAME;
        String sdCardPath = path + "/instructions";
        File file = new File(sdCardPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return sdCardPath;
    }

    /**
     * Same root as above with child appended, and the whole path is created as a directory.
     */
    public static String createFile(String child) {
        String path = MyApplication.getContext().getExternalCacheDir() + "/" + GlobalVariable.APP_NAME;
        String sdCardPath = path + "/instructions/" + child;
        File file = new File(sdCardPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return sdCardPath;
    }
}
