// Stand-in for org.jsoup.parser.TokeniserState (a fragment of the parser): a plain tokeniser in one state.
package app.html.parser;

import java.util.Locale;

public enum TreeBuilderState {
    /**
     * Each read takes one piece of input: text up to the next "<", a start or end tag, a comment, a
     * "<!...>" doctype, or the end of input. A "<" that starts no complete markup is text.
     */
    Data {
        @Override
        public void read(Tokeniser t, CharacterReader r) {
            if (r.isEmpty()) {
                t.emit(new Token.EOF());
                return;
            }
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
            } else if (r.matches("!")) {
                r.consume();
                Token.Doctype doctype = new Token.Doctype();
                doctype.append(r.consumeTo(">"));
                if (closed(t, r, ">", "unclosed doctype")) {
                    t.emit(doctype);
                }
            } else if (r.matches("/")) {
                r.consume();
                if (r.isEmpty() || !Character.isLetter(r.current())) {
                    asText(t, r);
                    return;
                }
                Token.EndTag tag = new Token.EndTag();
                tag.name = name(r);
                r.consumeTo(">");
                if (closed(t, r, ">", "unclosed end tag")) {
                    t.emit(tag);
                }
            } else if (!r.isEmpty() && Character.isLetter(r.current())) {
                Token.StartTag tag = new Token.StartTag();
                tag.name = name(r);
                attributes(r, tag);
                if (r.matches("/>")) {
                    tag.selfClosing = true;
                    r.consume();
                }
                if (closed(t, r, ">", "unclosed start tag")) {
                    t.emit(tag);
                }
            } else {
                asText(t, r);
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

    static String name(CharacterReader r) {
        StringBuilder name = new StringBuilder();
        while (!r.isEmpty() && !Character.isWhitespace(r.current()) && r.current() != '>' && !r.matches("/>")) {
            name.append(r.consume());
        }
        return name.toString().toLowerCase(Locale.ROOT);
    }

    static void attributes(CharacterReader r, Token.StartTag tag) {
        while (true) {
            while (!r.isEmpty() && Character.isWhitespace(r.current())) {
                r.consume();
            }
            if (r.isEmpty() || r.current() == '>' || r.matches("/>")) {
                return;
            }
            StringBuilder key = new StringBuilder();
            while (!r.isEmpty() && r.current() != '=' && r.current() != '>' && r.current() != '/'
                    && !Character.isWhitespace(r.current())) {
                key.append(r.consume());
            }
            if (key.length() == 0) {
                r.consume(); // a stray '/' or '='
                continue;
            }
            String value = "";
            if (!r.isEmpty() && r.current() == '=') {
                r.consume();
                if (!r.isEmpty() && (r.current() == '"' || r.current() == '\'')) {
                    String quote = String.valueOf(r.consume());
                    value = r.consumeTo(quote);
                    if (!r.isEmpty()) {
                        r.consume();
                    }
                } else {
                    StringBuilder bare = new StringBuilder();
                    while (!r.isEmpty() && r.current() != '>' && !Character.isWhitespace(r.current())) {
                        bare.append(r.consume());
                    }
                    value = bare.toString();
                }
            }
            tag.attributes.put(key.toString().toLowerCase(Locale.ROOT), value);
        }
    }
}
