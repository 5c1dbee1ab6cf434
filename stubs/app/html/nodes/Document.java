// Stand-in for org.jsoup.nodes.Document (a fragment of the parser): only the members this app calls.
package app.html.nodes;

import app.html.parser.Parser;

public class Document extends Element {
    public final String baseUri;
    public Parser parser;

    public Document(String baseUri) {
        this.baseUri = baseUri;
    }
}
