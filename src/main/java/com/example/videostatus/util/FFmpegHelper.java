package com.example.videostatus.util;

import ffmpeg.FfmpegHelper;

/**
 * FfmpegHelper under the name the other version's screens use.
 */
public class FFmpegHelper extends FfmpegHelper {
}
