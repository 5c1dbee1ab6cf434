// Stand-in for org.jsoup.nodes.Document (a fragment of the parser): only the members this app calls.
package nodes;

import parsing.HtmlErrorListener;

public class Document2 extends Element2 {
    public final String baseUri;
    public HtmlErrorListener settings;

    public Document2(String baseUri) {
        this.baseUri = baseUri;
    }
}
