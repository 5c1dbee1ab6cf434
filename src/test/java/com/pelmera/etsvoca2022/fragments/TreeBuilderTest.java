/*
 * Checks TreeBuilder.parse with a recorder subclass that logs each token instead of building
 * nodes. parse passes every token to process, ending with the last token type. It then nulls its
 * reader, tokeniser and stack, empties the CharacterReader's input and buffer, and closes the
 * source Reader. The start Parser, given a state and an error list, and the base URI both end up
 * on the returned Document.
 */
package com.pelmera.etsvoca2022.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import app.html.nodes.Document;
import app.html.parser.CharacterReader;
import app.html.parser.ParseErrorList;
import app.html.parser.Parser;
import app.html.parser.Token;
import app.html.parser.TreeBuilder;
import app.html.parser.TreeBuilderState;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TreeBuilderTest {
    /** Records each token as its type and its name or text, and the reader in use. */
    static class Recorder extends TreeBuilder {
        final List<String> seen = new ArrayList<>();
        CharacterReader used;

        @Override
        public boolean process(Token token) {
            // Kept so the CharacterReader can still be inspected after parse has cleared the
            // builder's own field.
            used = reader;
            // Each entry is the token's type number followed by its tag name or data; any other
            // token adds the number alone.
            seen.add(token.type + (token instanceof Token.Tag ? ((Token.Tag) token).name
                    : token instanceof Token.TokenBase ? ((Token.TokenBase) token).data : ""));
            // Returning true lets parsing go on to the next token.
            return true;
        }

        @Override
        public TreeBuilderState initialState() {
            return TreeBuilderState.Data;
        }
    }

    @Test
    public void parseHandsEveryTokenToProcessThenReleasesItsParts() {
        Parser start = new Parser();
        start.treeBuilderState = TreeBuilderState.Data;
        start.errors = new ParseErrorList();
        StringReader input = new StringReader("<p>Hi</p><!--note-->a < b");
        Recorder builder = new Recorder();

        Document doc = builder.parse(input, "https://a.example/", start);
        // Text gathered from several reads comes out once, before the token that ends it.
        assertEquals(List.of("2p", "5Hi", "3p", "4note", "5a < b", "6"), builder.seen);
        assertEquals("https://a.example/", doc.baseUri);
        assertSame(start, doc.parser);
        assertNull(builder.reader);
        assertNull(builder.tokeniser);
        assertNull(builder.stack);
        assertNull(builder.used.input);
        assertNull(builder.used.buffer);
        // The source Reader was closed, so reading it again throws.
        assertThrows(IOException.class, input::read);

        // A null base URI is rejected.
        assertThrows(IllegalArgumentException.class, () -> new Recorder().parse(new StringReader(""), null, start));
    }
}
