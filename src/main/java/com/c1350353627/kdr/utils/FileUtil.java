package com.c1350353627.kdr.utils;

import com.c1350353627.kdr.constants.FileConstants;

import java.io.File;

public class FileUtil {

    /**
     * 创建应用的文件目录
     */
    public static void initPath() {
        String[] paths = {FileConstants.AUDIO_PATH, FileConstants.CHAT_IMG_PATH, FileConstants.HAIBAO_PATH,
                FileConstants.IMG_PATH, FileConstants.VIDEO_PATH};
        for (String path : paths) {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }
}
