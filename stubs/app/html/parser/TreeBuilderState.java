// Stand-in for org.jsoup.parser.TokeniserState (a fragment of the parser): a plain tokeniser in one state.
package app.html.parser;

import java.util.Locale;

public enum TreeBuilderState {
    /**
     * Each read takes one piece of input: text up to the next "<", a start or end tag (its
     * attributes are skipped), a comment, or the end of input. A "<" that starts no complete markup
     * is text.
     */
    Data {
        @Override
        public void read(Tokeniser t, CharacterReader r) {
            if (r.isEmpty()) {
                t.emit(new Token.EOF());
                return;
            }
            // Character references such as "&amp;" stay undecoded here; jsoup's Data state decodes
            // them.
            if (r.current() != '<') {
                t.emit(r.consumeTo("<"));
                return;
            }
            r.mark();
            r.consume();
            if (r.matches("!--")) {
                skip(r, "!--");
                Token.Comment comment = new Token.Comment();
                comment.append(r.consumeTo("-->"));
                if (closed(t, r, "-->", "unclosed comment")) {
                    t.emit(comment);
                }
                return;
            }
            boolean end = r.matches("/");
            if (end) {
                r.consume();
            }
            // A doctype or "<!x" becomes text here; jsoup reads doctypes and turns other "<!"
            // markup into bogus comments.
            if (r.isEmpty() || !Character.isLetter(r.current())) {
                asText(t, r);
                return;
            }
            Token.Tag tag = end ? new Token.EndTag() : new Token.StartTag();
            StringBuilder name = new StringBuilder();
            while (!r.isEmpty() && !Character.isWhitespace(r.current()) && r.current() != '>' && r.current() != '/') {
                name.append(r.consume());
            }
            tag.name = name.toString().toLowerCase(Locale.ROOT);
            // Attributes and a closing "/" are dropped here; jsoup keeps the attributes and marks
            // self-closing tags.
            r.consumeTo(">");
            if (closed(t, r, ">", "unclosed tag")) {
                t.emit(tag);
            }
        }
    };

    public abstract void read(Tokeniser t, CharacterReader r);

    static void skip(CharacterReader r, String text) {
        for (int i = 0; i < text.length(); i++) {
            r.consume();
        }
    }

    /** Goes back to the marked "<" and emits it as text; what follows it is read again. */
    static void asText(Tokeniser t, CharacterReader r) {
        r.rewindToMark();
        t.emit(String.valueOf(r.consume()));
    }

    /** Consumes end and drops the mark; when the input ends first, the "<" is text instead. */
    static boolean closed(Tokeniser t, CharacterReader r, String end, String error) {
        if (r.matches(end)) {
            skip(r, end);
            r.unmark();
            return true;
        }
        t.error(error);
        asText(t, r);
        return false;
    }
}
