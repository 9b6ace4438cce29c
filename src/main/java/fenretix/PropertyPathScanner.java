/*
 * Breaks a property path into (name, operator) tuples in the order they occur, where the operator
 * is the following "/", "|", "*", "+" or "?", or empty. A bare "<iri>" (with a trailing "->"
 * removed) gives one tuple with its angle brackets stripped, and text not starting with "(" gives
 * one tuple as written. A parenthesised path is read character by character, recursing after each
 * separator or "^", with the latest IRI held in a field and added at the end if no operator
 * claimed it; "(<a>/<b>)" gives ("<a>", "/") and ("<b>", ""), while "(p/q)" gives ("p", "/") and
 * ("q", "").
 */
package fenretix;

import java.util.ArrayList;

public class PropertyPathScanner {
    private ArrayList<Tuple<String, String>> predicates = new ArrayList<>();

    private String data = "";
    private boolean negate = false;
    private String iri = "";

    public ArrayList<Tuple<String, String>> getPredicates() {
        return predicates;
    }

    public void scan(String path) {
        predicates = new ArrayList<>();
        iri = "";
        negate = false;
        // A whole "<...>" without "->" is taken as one name with every angle bracket removed.
        if (path.startsWith("<") && path.endsWith(">") && !path.endsWith("->")) {
            predicates.add(new Tuple<>(path.replaceAll("[<>]", ""), ""));
            return;
        } else if (path.startsWith("<") && path.endsWith(">")) {
            predicates.add(new Tuple<>(path.replace("->", "").replaceAll("[<>]", ""), ""));
            return;
        } else if (!path.startsWith("(")) {
            predicates.add(new Tuple<>(path, ""));
            return;
        }
        // Drops the leading parenthesis; scanChars consumes the rest, including the closing one.
        data = path.substring(1);
        scanChars();
        // An IRI followed directly by the closing parenthesis is still pending here, because the
        // ")" branch emits only plain names.
        if (!iri.equals("")) {
            predicates.add(new Tuple<>(iri, ""));
        }
    }

    private void scanChars() {
        String scan = "";
        while (data.length() > 0) {
            char c = data.charAt(0);
            data = data.substring(1);
            // A preceding "^" marks the IRI as inverse by prefixing it with "^"; the flag is
            // cleared after one IRI.
            if (c == '<') {
                if (negate) {
                    iri = "^" + scanIri();
                } else {
                    iri = scanIri();
                }
                negate = false;
            } else if (c == '/' || c == '|') {
                if (!scan.equals("")) {
                    predicates.add(new Tuple<>(scan, Character.toString(c)));
                } else {
                    predicates.add(new Tuple<>(iri, Character.toString(c)));
                }
                scan = "";
                iri = "";
                scanChars();
            } else if (c == '^') {
                negate = true;
                scanChars();
            } else if (c == '*' || c == '+' || c == '?') {
                if (!scan.equals("")) {
                    predicates.add(new Tuple<>(scan, Character.toString(c)));
                } else {
                    predicates.add(new Tuple<>(iri, Character.toString(c)));
                }
                iri = "";
                return;
            } else if (c == '\\') {
                // Read next char unconditionally
                char d = data.charAt(0);
                data = data.substring(1);
                scan += d;
            } else if (c == ')') {
                if (!scan.equals("")) {
                    predicates.add(new Tuple<>(scan, ""));
                }
                return;
            } else {
                scan += c;
            }
        }
    }

    /**
     * Reads up to the closing ">" and returns the IRI with both brackets; an unterminated IRI runs
     * out of characters and throws.
     */
    private String scanIri() {
        String scan = "<";
        char c = data.charAt(0);
        data = data.substring(1);
        while (c != '>') {
            scan += c;
            c = data.charAt(0);
            data = data.substring(1);
        }
        scan += ">";
        return scan;
    }
}
