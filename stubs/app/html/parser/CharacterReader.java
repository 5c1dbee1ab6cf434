// Stand-in for org.jsoup.parser.CharacterReader (a fragment of the parser): reads the input through a buffer.
package app.html.parser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.Arrays;

public final class CharacterReader {
    public Reader input;
    public char[] buffer;
    public Integer markedPos; // null when no mark is set
    private int length; // chars of buffer that hold input
    private int pos;

    public CharacterReader(Reader input, int bufferSize) {
        this.input = input;
        this.buffer = new char[bufferSize];
    }

    /** Reads more input into the buffer, keeping what is after the mark (or pos). False at the end. */
    private boolean fill() {
        int keep = markedPos != null ? markedPos : pos;
        System.arraycopy(buffer, keep, buffer, 0, length - keep);
        length -= keep;
        pos -= keep;
        if (markedPos != null) {
            markedPos = 0;
        }
        if (length == buffer.length) {
            buffer = Arrays.copyOf(buffer, buffer.length * 2);
        }
        try {
            int read = input.read(buffer, length, buffer.length - length);
            if (read <= 0) {
                return false;
            }
            length += read;
            return true;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private boolean has(int count) {
        while (length - pos < count) {
            if (!fill()) {
                return false;
            }
        }
        return true;
    }

    public boolean isEmpty() {
        return !has(1);
    }

    /** The next char, not consumed; call only when not empty. */
    public char current() {
        has(1);
        return buffer[pos];
    }

    public char consume() {
        char c = current();
        pos++;
        return c;
    }

    public boolean matches(String text) {
        if (!has(text.length())) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (buffer[pos + i] != text.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /** Consumes up to (not including) text, or to the end when text does not come. */
    public String consumeTo(String text) {
        StringBuilder out = new StringBuilder();
        while (!isEmpty() && !matches(text)) {
            out.append(buffer[pos++]);
        }
        return out.toString();
    }

    public void mark() {
        markedPos = pos;
    }

    public void unmark() {
        markedPos = null;
    }

    /** Goes back to the mark and drops it. */
    public void rewindToMark() {
        // With no mark set, unboxing throws NullPointerException here; jsoup throws
        // UncheckedIOException for an invalid mark.
        pos = markedPos;
        markedPos = null;
    }
}
