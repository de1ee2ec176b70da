/*
 * Builds paths to app-private subdirectories of getFilesDir() once, when the class is first
 * loaded.
 */
package com.c1350353627.kdr.constants;

import com.c1350353627.kdr.MyApplication;

/**
 * 应用文件目录，均以"/"结尾
 */
public class FileConstants {

    /**
     * Reads the saved context during class loading, so using this class before
     * MyApplication.onCreate fails.
     */
    private static final String ROOT = MyApplication.getContext().getFilesDir().getAbsolutePath() + "/";

    public static String AUDIO_PATH = ROOT + "audio/";
    public static String CHAT_IMG_PATH = ROOT + "chat_img/";
    public static String HAIBAO_PATH = ROOT + "haibao/";
    public static String IMG_PATH = ROOT + "img/";
    public static String VIDEO_PATH = ROOT + "video/";
}
