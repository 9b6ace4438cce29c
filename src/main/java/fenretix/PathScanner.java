/*
 * Turns a chain such as "(a) p (b) q (c)" into the triples (a, p, b) and (b, q, c). Spaces are
 * dropped, each parenthesised group becomes a node and the text between two nodes becomes the
 * transition joining them. The node and transition last read stay in fields and reset empties only
 * the triple set, so a following scan links its first node to the previous scan's last node.
 */
package fenretix;

import java.util.HashSet;
import java.util.Set;

public class PathScanner {
    private Set<Triple<String, String, String>> transitions = new HashSet<>();
    private String current = null;
    private String trans = null;

    private String data = "";

    public Set<Triple<String, String, String>> getTransitions() {
        return transitions;
    }

    public void scan(String path) {
        data = path.replace(" ", "");
        while (data.length() > 0) {
            scanChar();
        }
    }

    private void scanChar() {
        char c = data.charAt(0);
        data = data.substring(1);
        String scan = "";
        if (c == '(') {
            scan = scanNode();
            if (current != null && trans != null) {
                transitions.add(new Triple<>(current, trans, scan));
            }
            current = scan;
        } else {
            data = c + data;
            trans = scanTransition();
        }
    }

    /**
     * Called after the opening parenthesis is consumed; reads up to the matching closing one and
     * keeps nested groups with their parentheses, so "(x(y))" yields the node x(y).
     */
    private String scanNode() {
        char c = data.charAt(0);
        data = data.substring(1);
        String scan = "";
        while (c != ')') {
            if (c == '(') {
                scan += "(" + scanNode() + ")";
            } else {
                scan += c;
            }
            c = data.charAt(0);
            data = data.substring(1);
        }
        return scan;
    }

    /**
     * Stops at the next opening parenthesis and puts it back so scanChar reads a node next; a path
     * that ends in a transition runs out of characters and throws.
     */
    private String scanTransition() {
        char c = data.charAt(0);
        data = data.substring(1);
        String scan = "";
        while (c != '(') {
            if (c == '(') {
                scan += "(" + scanNode() + ")";
            } else {
                scan += c;
            }
            c = data.charAt(0);
            data = data.substring(1);
        }
        data = "(" + data;
        return scan;
    }

    public void reset() {
        transitions = new HashSet<>();
    }
}
