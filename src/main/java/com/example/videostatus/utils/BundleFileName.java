package com.example.videostatus.utils;

import java.io.File;

/**
 * The name of a bundle file without its folder and extension: "/a/b/fire.mbit" gives "fire".
 */
public class BundleFileName {
    private final String path;

    public BundleFileName(String path) {
        this.path = path;
    }

    public String getName() {
        String name = new File(path).getName();
        return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    }
}
