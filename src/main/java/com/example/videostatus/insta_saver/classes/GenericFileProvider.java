/*
 * Inherits all FileProvider behavior unchanged, serving files through content URIs.
 */
package com.example.videostatus.insta_saver.classes;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
