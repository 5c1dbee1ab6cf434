// Stand-in for org.jsoup.parser.ParseErrorList (a fragment of the parser): the tokeniser's error messages, in order.
package app.html.parser;

import java.util.ArrayList;

/**
 * Unbounded here; jsoup's list stops taking errors at its maxSize.
 */
public class ParseErrorList extends ArrayList<String> {
}
