package com.example.videostatus.util;

import ffmpeg.ProcessUtils;

/**
 * ProcessUtils under the name the other version's screens use.
 */
public class ProcessHelper extends ProcessUtils {
}
