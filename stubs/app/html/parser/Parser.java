// Stand-in for org.jsoup.parser.Parser (a fragment of the parser): what a parse starts from, read by TreeBuilder.initialiseParse.
package app.html.parser;

public class Parser {
    public TreeBuilderState treeBuilderState; // the tree builder's first state
    public ParseErrorList errors; // the tokeniser's errors go here; null keeps none
}
