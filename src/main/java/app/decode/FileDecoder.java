package app.decode;

import java.io.File;

import loader.DecodeOptions;
import loader.SourceDecoder;

import resource.DecodedResource;

public class FileDecoder implements SourceDecoder<File, File> {
    @Override
    public DecodedResource<File> decode(File source, int width, int height, DecodeOptions options) {
        return new WrappedFile(source);
    }

    @Override
    public boolean handles(File source, DecodeOptions options) {
        return true;
    }
}
