// Stand-in for org.jsoup.nodes.Element (a fragment of the parser): only the members this app calls.
package app.html.nodes;

public class Element {
}
