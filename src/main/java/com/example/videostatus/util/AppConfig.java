package com.example.videostatus.util;

import com.example.mbitinternationalnew.application.MyApplication;

import java.io.File;

/**
 * Where the other version's screens keep their files: the app folder, and its Download folder for
 * pushed ringtones and wallpapers.
 */
public class AppConfig {

    public static String folderPath = MyApplication.appFolderPath;
    public static String rootDirectory = folderPath;

    public static String getDownloadDirectory() {
        File dir = new File(rootDirectory, "Download");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
