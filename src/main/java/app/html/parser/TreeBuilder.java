/*
 * Base of an HTML tree builder. parse sets up a Document, CharacterReader and Tokeniser, then
 * pulls tokens from the tokeniser and hands each to the subclass's process until the end-of-file
 * token arrives. Character data and pending tokens are shared objects that are reset after
 * processing. The reusable comment and character tokens let insertComment and insertCharacter feed
 * synthetic tokens through the same process. When parsing ends the reader is closed and the
 * reader, tokeniser and stack are dropped, leaving only the returned document.
 */
package app.html.parser;

import app.html.nodes.Document;
import app.html.nodes.Element;
import util.AppPaths;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;

public abstract class TreeBuilder {
    public Document doc;
    public Tokeniser tokeniser;

    public CharacterReader reader;
    public ArrayList<Element> stack; // stack of open elements
    public String baseUri; // current base uri
    /**
     * insertCharacter and insertComment compare their shared tokens against this, so they never
     * overwrite a token that process is still using.
     */
    public Token currentToken;
    public TreeBuilderState state;
    /**
     * Created once per builder in the constructor and reused by insertComment and insertCharacter.
     */
    public Token.Comment commentToken;
    public Token.Character charToken;
    public Parser parser;

    public TreeBuilder() {
        commentToken = new Token.Comment();
        charToken = new Token.Character();
    }

    public final Document parse(StringReader input, String baseUri, Parser parser) {
        initialiseParse(input, baseUri, parser);
        Tokeniser tokeniser = this.tokeniser;
        while (true) {
            // With nothing pending, the current tokeniser state consumes more input; each read may
            // queue characters or set isEmitPending.
            if (!tokeniser.isEmitPending) {
                tokeniser.state.read(tokeniser, tokeniser.reader);
                continue;
            }

            Token token;
            StringBuilder dataBuffer = tokeniser.charBuffer;
            // Buffered characters go out before pendingString, and both go before the emitPending
            // token. isEmitPending stays set until both are empty, so one pending token can take
            // several passes of the loop.
            if (dataBuffer.length() != 0) {
                String str = dataBuffer.toString();
                dataBuffer.delete(0, dataBuffer.length());
                tokeniser.pendingString = null;
                Token.CharacterData character = tokeniser.charPending;
                character.data = str;
                token = character;
            } else {
                String str = tokeniser.pendingString;
                if (str != null) {
                    tokeniser.charPending.data = str;
                    tokeniser.pendingString = null;
                    token = tokeniser.charPending;
                } else {
                    // Once no character data is left, the pending flag drops and the pending token
                    // is emitted.
                    tokeniser.isEmitPending = false;
                    token = tokeniser.emitPending;
                }
            }

            process(token);
            // The character and pending tokens are shared objects, so they are reset only after
            // process has finished with them.
            token.reset();

            // the end-of-file token ends the parse
            if (token.type == Token.END_OF_FILE) {
                break;
            }
        }
        Document doc = this.doc;

        // After end of file the input is closed and any close error is swallowed. The reader's
        // buffers are released whether or not close failed.
        CharacterReader characterReader = reader;
        Reader reader1 = characterReader.input;
        if (reader1 != null) {
            try {
                reader1.close();
            } catch (IOException ignored) {
                // ignored
            } finally {
                characterReader.input = null;
                characterReader.buffer = null;
                characterReader.markedPos = null;
            }
        }
        // From here stack is null, so currentElement throws until initialiseParse runs again.
        reader = null;
        this.tokeniser = null;
        stack = null;

        return doc;
    }

    public abstract boolean process(Token token);

    public abstract TreeBuilderState initialState();

    public void initialiseParse(StringReader input, String baseUri, Parser parser) {
        // A null baseUri is rejected before the document is created.
        AppPaths.notNull(baseUri, "BaseURI must not be null");
        doc = new Document(baseUri);
        doc.parser = parser;
        this.parser = parser;
        state = parser.treeBuilderState;
        reader = new CharacterReader(input, 32768);
        currentToken = null;
        tokeniser = new Tokeniser(reader, parser.errors);
        stack = new ArrayList<>(32);
        this.baseUri = baseUri;
    }

    public final Element currentElement() {
        int size = stack.size();
        // The top of the open-element stack is its last entry; the result is null when the stack
        // is empty.
        return size > 0 ? stack.get(size - 1) : null;
    }

    public final boolean insertCharacter(String data) {
        Token.TokenBase working = charToken;
        // When the shared charToken is the one being processed, a new Character is used so a
        // nested call cannot overwrite it. For example, a process call that itself inserts text
        // gets a fresh token.
        if (currentToken == working) {
            Token.TokenBase token = new Token.Character();
            token.append(data);
            return process(token);
        }
        working.clear();
        working.append(data);
        return process(working);
    }

    public final void insertComment(String data) {
        Token.TokenBase token = commentToken;
        // Same reuse rule as insertCharacter; here the result of process is discarded.
        if (currentToken == token) {
            token = new Token.Comment();
        } else {
            token.clear();
        }
        token.append(data);
        process(token);
    }
}
