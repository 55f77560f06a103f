package com.example.videostatus.util;

import com.example.mbitinternationalnew.application.MyApplication;

/**
 * Where the other version's screens keep their files: the app folder.
 */
public class AppConfig {

    public static String folderPath = MyApplication.appFolderPath;
}
