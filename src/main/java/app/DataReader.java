package app;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a resource as whitespace-separated integers; reading past the last one throws.
 */
public class DataReader {

    InputStream in;

    public DataReader(String path) throws IOException {
        in = getClass().getResourceAsStream(path);
        if (in == null) {
            throw new IOException("missing " + path);
        }
    }

    /**
     * The character that ends the number is consumed, so a number at the end of a line also
     * consumes that line's break.
     */
    public int readInt() throws IOException {
        // At end of stream read() gives -1, which fails the digit test and throws.
        int c = in.read();
        while (c == ' ' || c == '\t' || c == '\r' || c == '\n') {
            c = in.read();
        }
        boolean negative = (c == '-');
        if (negative) {
            c = in.read();
        }
        // A lone '-' or any other character where a number should start throws.
        if (c < '0' || c > '9') {
            throw new IOException("no integer");
        }
        int value = 0;
        while (c >= '0' && c <= '9') {
            value = value * 10 + (c - '0');
            c = in.read();
        }
        return negative ? -value : value;
    }

    /**
     * Reads through the next line break or to the end; right after a line-ending number this skips
     * the whole following line.
     */
    public void skipLine() throws IOException {
        int c;
        do {
            c = in.read();
        } while (c != '\n' && c != -1);
    }

    public void close() throws IOException {
        in.close();
    }
}
