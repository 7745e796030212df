/*
 * Two file helpers: one writes a byte array to a named file in a shared external directory,
 * creating the directory first, and reports success as a boolean; the other only builds an
 * absolute path in the app's cache directory.
 */
package com.obtenex.timchat.utils;

import android.os.Environment;

import com.obtenex.app.application.ObteNexApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 聊天文件工具
 */
public class FileUtil {

    /**
     * 把数据写入公共目录（如Environment.DIRECTORY_DOWNLOADS）中的文件
     *
     * @return 是否成功
     */
    public static boolean createFile(byte[] bytes, String fileName, String directory) {
        File dir = Environment.getExternalStoragePublicDirectory(directory);
        // An existing directory skips mkdirs; a missing one that can't be created means nothing is
        // written.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        // try-with-resources closes the stream on success or failure; an existing file of that
        // name is overwritten.
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The path under the app's cache directory of a downloaded chat file. */
    public static String getCacheFilePath(String fileName) {
        return new File(ObteNexApplication.getContext().getCacheDir(), fileName).getAbsolutePath();
    }
}
