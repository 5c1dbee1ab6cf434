// Stand-in for org.jsoup.parser.Tokeniser (a fragment of the parser): holds what its state emits until TreeBuilder.parse takes it.
package app.html.parser;

public final class Tokeniser {
    public final CharacterReader reader;
    public final ParseErrorList errors; // may be null: errors are then not kept
    public TreeBuilderState state = TreeBuilderState.Data;
    public boolean isEmitPending; // a token waits in emitPending
    public Token emitPending; // the waiting token: a tag, comment, or the end of input
    public final StringBuilder charBuffer = new StringBuilder();
    public String pendingString;
    public final Token.CharacterData charPending = new Token.CharacterData();

    public Tokeniser(CharacterReader reader, ParseErrorList errors) {
        this.reader = reader;
        this.errors = errors;
    }

    /** Character data is gathered until the next other token, and handed out before it. */
    void emit(String chars) {
        if (pendingString == null) {
            pendingString = chars;
        } else {
            if (charBuffer.length() == 0) {
                charBuffer.append(pendingString);
            }
            charBuffer.append(chars);
        }
    }

    /**
     * A second emit overwrites the waiting token here; jsoup fails validation while a token is
     * still pending.
     */
    void emit(Token token) {
        emitPending = token;
        isEmitPending = true;
    }

    void error(String message) {
        if (errors != null) {
            errors.add(message);
        }
    }
}
