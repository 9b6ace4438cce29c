/*
 * Checks how the two string scanners split their input. `PropertyPathScanner` turns a SPARQL
 * property path into predicates, each paired with the operator that follows it. `PathScanner`
 * turns a "(node) predicate (node)" chain into a set of edges.
 */
package fenretix;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class ScannerTest {

    @Test
    public void propertyPathScannerSplitsSteps() {
        PropertyPathScanner scanner = new PropertyPathScanner();
        // Inside parentheses, `^` stays with its predicate and angle brackets are kept. Each
        // predicate is paired with the operator after it ("/", "|", "+" or "*").
        scanner.scan("(ex:p/^<http://e/q>|ex:r+)");
        assertEquals(Arrays.asList(new Tuple<>("ex:p", "/"), new Tuple<>("^<http://e/q>", "|"), new Tuple<>("ex:r", "+")),
                scanner.getPredicates());
        scanner.scan("(<http://e/p>*)");
        assertEquals(Arrays.asList(new Tuple<>("<http://e/p>", "*")), scanner.getPredicates());
        // Without parentheses the angle brackets are stripped and the operator is empty. A
        // trailing "->" is dropped, as the next case shows.
        scanner.scan("<http://e/p>");
        assertEquals(Arrays.asList(new Tuple<>("http://e/p", "")), scanner.getPredicates());
        scanner.scan("<http://e/p>->");
        assertEquals(Arrays.asList(new Tuple<>("http://e/p", "")), scanner.getPredicates());
    }

    @Test
    public void pathScannerSplitsEdges() {
        PathScanner scanner = new PathScanner();
        // Each predicate between two parenthesized nodes becomes a (from, predicate, to) triple;
        // for example, "(a) p (b) q (c)" gives a-p-b and b-q-c.
        scanner.scan("(a) p (b) q (c)");
        assertEquals(new HashSet<>(Arrays.asList(new Triple<>("a", "p", "b"), new Triple<>("b", "q", "c"))),
                scanner.getTransitions());
    }
}
