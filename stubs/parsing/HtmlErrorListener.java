// Stand-in for org.jsoup.parser.Parser (a fragment of the parser): what a parse starts from, read by TreeBuilder.initialiseParse.
package parsing;

import app.html.parser.ErrorList;
import app.html.parser.TreeBuilderState;

public class HtmlErrorListener {
    public TreeBuilderState treeBuilderState; // the tree builder's first state
    public ErrorList errors; // the tokeniser's errors go here; null keeps none
}
