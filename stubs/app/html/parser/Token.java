// Stand-in for org.jsoup.parser.Token (a fragment of the parser): the tokens TreeBuilder hands to process.
package app.html.parser;

public abstract class Token {
    public static final int START_TAG = 2, END_TAG = 3, COMMENT = 4, CHARACTER = 5, END_OF_FILE = 6;

    public final int type;

    Token(int type) {
        this.type = type;
    }

    /** Clears the token once process is done with it. */
    public void reset() {
    }

    /** A token that holds text. */
    public abstract static class TokenBase extends Token {
        public String data;

        TokenBase(int type) {
            super(type);
        }

        public void append(String text) {
            data = data == null ? text : data + text;
        }

        public void clear() {
            data = null;
        }

        @Override
        public void reset() {
            clear();
        }
    }

    public static class Character extends TokenBase {
        public Character() {
            super(CHARACTER);
        }
    }

    /** The tokeniser's run of character data. */
    public static final class CharacterData extends Character {
    }

    public static final class Comment extends TokenBase {
        public Comment() {
            super(COMMENT);
        }
    }

    /**
     * reset leaves name set here; jsoup's Tag.reset clears the name and the attributes.
     */
    public abstract static class Tag extends Token {
        public String name;

        Tag(int type) {
            super(type);
        }
    }

    /** name is lower-cased. */
    public static final class StartTag extends Tag {
        public StartTag() {
            super(START_TAG);
        }
    }

    public static final class EndTag extends Tag {
        public EndTag() {
            super(END_TAG);
        }
    }

    public static final class EOF extends Token {
        public EOF() {
            super(END_OF_FILE);
        }
    }
}
