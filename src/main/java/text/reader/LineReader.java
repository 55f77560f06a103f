package text.reader;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * A buffered character reader that can read entire lines of textual input at a
 * time.
 * 
 * <p>A {@link LineReader} must be closed after use like any other
 * {@link Closeable} in order to release the resources that
 * {@code LineReader} might reference.</p>
 */
public class LineReader implements Closeable {
    public final InputStream stream;
    public final Charset charset;
    /**
     * A null buffer marks the reader as closed; close() sets it and readLine() checks it.
     */
    public byte[] buffer;
    public int position;
    public int limit;

    /**
     * Constructs a new {@code LineReader} with the specified capacity.
     * 
     * @param stream
     *            the input stream from which to read characters.
     * @param capacity
     *            the capacity of the underlying character buffer.
     * @param charset
     *            the charset supported by this {@code LineReader}.
     * @throws NullPointerException
     *             if {@code stream} or {@code charset} is {@code null}.
     * @throws IllegalArgumentException
     *             if {@code capacity} is negative.
     * @throws IllegalArgumentException
     *             if {@code charset} is not supported.
     */
    public LineReader(InputStream stream, int capacity, Charset charset) {
        if (stream == null || charset == null) {
            throw new NullPointerException();
        }
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }
        // Only the charset held in Charsets.SUPPORTED is accepted, even if the JVM supports
        // others. This is why Line.toString() cannot hit UnsupportedEncodingException.
        if (!charset.equals(Charsets.SUPPORTED)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }
        this.stream = stream;
        this.charset = charset;
        this.buffer =  new byte[capacity];
    }

    /**
     * Constructs a new {@code LineReader} with a default capacity of
     * 8K.
     * 
     * @param stream
     *            the input stream from which to read characters.
     * @param charset
     *            the charset supported by this {@code LineReader}.
     */
    public LineReader(InputStream stream, Charset charset) {
        this(stream, 8192, charset);
    }

    /**
     * Reads data from the underlying stream into the buffer.
     * 
     * @throws IOException
     *             if data cannot be read.
     */
    public void fill() throws IOException {
        // A read may return fewer bytes than the buffer holds. On end of stream this throws before
        // position and limit are touched.
        int result = stream.read(buffer, 0, buffer.length);
        if (result == -1) {
            throw new EOFException();
        }
        position = 0;
        limit = result;
    }

    /**
     * Closes this reader and the underlying input stream.
     * 
     * @throws IOException
     *             if an error occurs while closing this reader.
     */
    @Override
    public void close() throws IOException {
        // Locks the same object as readLine(), so closing cannot interleave with a read. A second
        // close() finds buffer null and does nothing.
        synchronized (stream) {
            if (buffer != null) {
                buffer = null;
                stream.close();
            }
        }
    }

    /**
     * Tells whether this stream is at the end of the data on the underlying
     * stream.
     */
    public boolean isEof() {
        // Only true after readLine() set limit to -1 and the refill then hit end of stream,
        // leaving -1 in place.
        return limit == -1;
    }

    /**
     * Reads a line of text. A line is terminated by {@code '\n'}; a
     * {@code '\r'} right before it is dropped.
     * 
     * @return the contents of the line, without the line terminator.
     * @throws EOFException
     *             if the end of the stream is reached before a line
     *             terminator.
     * @throws IOException
     *             if an error occurs while reading the line or the stream is
     *             already closed.
     */
    public String readLine() throws IOException {
        synchronized (stream) {
            if (buffer == null) {
                throw new IOException("LineReader is closed");
            }
            // Also covers the first call, when position and limit both start at 0.
            if (position >= limit) {
                fill();
            }

            for (int i = position; i != limit; ++i) {
                if (buffer[i] == '\n') {
                    // Drops a '\r' only when it lies inside this line's bytes. For "ab\r\n" at
                    // position 0, i is 3, length is 2, and the result is "ab".
                    int length = (i != position && buffer[i - 1] == '\r' ? i - 1 : i);
                    String result = new String(buffer, position, length - position,
                                               charset.name());
                    position = i + 1;
                    return result;
                }
            }

            // Accumulates a line that spans refills. Its toString() drops a trailing '\r', which
            // covers a '\r' that ended one buffer while the '\n' started the next.
            class Line extends ByteArrayOutputStream {
                Line(int length) {
                    super(length);
                }

                @Override
                public String toString() {
                    int length = (count > 0 && buf[count - 1] == '\r' ? count - 1
                                                                      : count);
                    try {
                        return new String(buf, 0, length, getCharset(LineReader.this).name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e); // Since we control the charset.
                    }
                }
            }

            // Sized to the leftover bytes plus 80 bytes of room for the rest of the line.
            Line result = new Line(limit - position + 80) {
            };
            loop: while (true) {
                result.write(buffer, position, limit - position);
                // Mark the buffer as drained before refilling it.
                limit = -1;
                fill();

                // Look for the end of the line in the freshly read data.
                for (int i = position; i != limit; ++i) {
                    if (buffer[i] == '\n') {
                        // When '\n' is the first fresh byte, nothing new needs appending.
                        if (i != position) {
                            result.write(buffer, position, i - position);
                        }
                        position = i + 1;
                        break loop;
                    }
                }
            }
            return result.toString();
        }
    }

    public static Charset getCharset(LineReader reader) {
        return reader.charset;
    }    

}
