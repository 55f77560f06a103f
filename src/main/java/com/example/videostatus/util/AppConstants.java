package com.example.videostatus.util;

import app.util2.AppStorage;

/**
 * The folders (under Music/<app folder>) where the MP3 cutter and the video-to-MP3 screens put
 * their audio, and AudioCreationActivity lists it. The cuts share the program's cutter folder.
 */
public class AppConstants {
    public static String AUDIO_CUT_FOLDER = AppStorage.appName;
    public static String VIDEO_TO_MP3_FOLDER = "Video To Mp3";
    public static String videoToMp3Folder = VIDEO_TO_MP3_FOLDER;
}
