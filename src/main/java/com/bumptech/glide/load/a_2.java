/*
 * Asks a list of ImageHeaderParser objects, in list order, for an image's orientation value or
 * ImageType. The image comes from a file descriptor rewinder, an InputStream or a ByteBuffer. Each
 * public entry point wraps its source in a g_2 or h_2 callback that runs one parser and restores
 * the source in a finally block. That lets the shared loops d and h pass the same data to one
 * parser after another. The first result other than -1 or UNKNOWN wins; otherwise that value is
 * returned.
 */
package com.bumptech.glide.load;

import c4.d0_2;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import w3.b_2;

public final class a_2
{
    /**
     * Each parser gets a new d0_2 stream over the descriptor from rewinder.a(). The finally block
     * releases that stream and calls rewinder.a() again, even when the parser throws.
     */
    public static int a(final List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder rewinder, final b_2 pool) throws IOException {
        return d(list, new g_2() {
            @Override
            public int a(final ImageHeaderParser parser) throws IOException {
                d0_2 stream = null;
                try {
                    stream = new d0_2(new FileInputStream(rewinder.a().getFileDescriptor()), pool);
                    return parser.a(stream, pool);
                }
                finally {
                    if (stream != null) {
                        stream.release();
                    }
                    rewinder.a();
                }
            }
        });
    }

    /**
     * A null stream gives -1 at once. The stream is marked with a readlimit of 5242880 bytes and
     * reset after each parser, so every parser starts at the same position. By the InputStream
     * contract, reset can fail if a parser reads past that limit.
     */
    public static int b(final List<ImageHeaderParser> list, InputStream stream, final b_2 pool) throws IOException {
        if (stream == null) {
            return -1;
        }
        // A stream without mark support is wrapped in d0_2 with the pool before marking.
        if (!stream.markSupported()) {
            stream = new d0_2(stream, pool);
        }
        stream.mark(5242880);
        // A final copy is needed because the anonymous class cannot capture the reassigned
        // parameter.
        final InputStream markedStream = stream;
        return d(list, new g_2() {
            @Override
            public int a(final ImageHeaderParser parser) throws IOException {
                try {
                    return parser.a(markedStream, pool);
                }
                finally {
                    markedStream.reset();
                }
            }
        });
    }

    /**
     * A null buffer gives -1. o4.a_2.d runs on the buffer in finally before the next parser
     * receives it.
     */
    public static int c(final List<ImageHeaderParser> list, final ByteBuffer buffer, final b_2 pool) throws IOException {
        if (buffer == null) {
            return -1;
        }
        return d(list, new g_2() {
            @Override
            public int a(final ImageHeaderParser parser) throws IOException {
                try {
                    return parser.b(buffer, pool);
                }
                finally {
                    o4.a_2.d(buffer);
                }
            }
        });
    }

    /**
     * Asks each parser in turn and stops at the first result that is not -1; parsers answering -1
     * then 6 give 6, and later parsers are never asked. An empty list gives -1, and an IOException
     * from a parser ends the loop and propagates.
     */
    public static int d(final List<ImageHeaderParser> list, final g_2 reader) throws IOException {
        for (int size = list.size(), i = 0; i < size; ++i) {
            final int orientation = reader.a(list.get(i));
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    /**
     * Same descriptor handling as a, but each parser's d method yields an ImageType and no pool is
     * passed to it.
     */
    public static ImageHeaderParser.ImageType e(final List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder rewinder, final b_2 pool) throws IOException {
        return h(list, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(final ImageHeaderParser parser) throws IOException {
                d0_2 stream = null;
                try {
                    stream = new d0_2(new FileInputStream(rewinder.a().getFileDescriptor()), pool);
                    return parser.d(stream);
                }
                finally {
                    if (stream != null) {
                        stream.release();
                    }
                    rewinder.a();
                }
            }
        });
    }

    /**
     * Type counterpart of b: null gives UNKNOWN, and the same wrap, mark and reset steps let
     * parsers share the stream.
     */
    public static ImageHeaderParser.ImageType f(final List<ImageHeaderParser> list, InputStream stream, final b_2 pool) throws IOException {
        if (stream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!stream.markSupported()) {
            stream = new d0_2(stream, pool);
        }
        stream.mark(5242880);
        final InputStream markedStream = stream;
        return h(list, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(final ImageHeaderParser parser) throws IOException {
                try {
                    return parser.d(markedStream);
                }
                finally {
                    markedStream.reset();
                }
            }
        });
    }

    public static ImageHeaderParser.ImageType g(final List<ImageHeaderParser> list, final ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return h(list, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(final ImageHeaderParser parser) throws IOException {
                try {
                    return parser.c(buffer);
                }
                finally {
                    o4.a_2.d(buffer);
                }
            }
        });
    }

    /**
     * Same first-match loop as d, with UNKNOWN both as the answer that moves on to the next parser
     * and as the result for an empty list.
     */
    public static ImageHeaderParser.ImageType h(final List<ImageHeaderParser> list, final h_2 reader) throws IOException {
        for (int size = list.size(), i = 0; i < size; ++i) {
            final ImageHeaderParser.ImageType type = reader.a(list.get(i));
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Runs one parser against the source captured by an entry point; h_2 does the same for
     * ImageType.
     */
    public interface g_2
    {
        int a(final ImageHeaderParser p0) throws IOException;
    }

    public interface h_2
    {
        ImageHeaderParser.ImageType a(final ImageHeaderParser p0) throws IOException;
    }
}
