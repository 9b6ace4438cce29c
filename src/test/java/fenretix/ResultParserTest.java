/*
 * Feeds one hand-built result row and a list of `QueryRow`s to `ResultParser` and inspects the
 * single parsed result. Plain rows are bound through variable names such as "a". A checked row's
 * whole path string is stored under that row's `getHashCode()` key. The tests cover plain rows
 * joined to each other, plain rows joined at either end of a checked path, and two checked paths
 * joined together. `PathScanner` is used to confirm that no edge was lost.
 */
package fenretix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;

public class ResultParserTest {

    @BeforeClass
    public static void readPrefixes() {
        Configuration.instance = new Configuration("config.json");
    }

    /**
     * Chains the predicates with "/", leaving "" after the last one; for example, "ex:knows" and
     * "ex:livesIn" give [(ex:knows, "/"), (ex:livesIn, "")].
     */
    private static QueryRow row(String subject, String object, boolean checked, String... predicates) {
        ArrayList<Tuple<String, String>> steps = new ArrayList<>();
        for (int i = 0; i < predicates.length; i++) {
            steps.add(new Tuple<>(predicates[i], i < predicates.length - 1 ? "/" : ""));
        }
        return new QueryRow(subject, object, steps, checked);
    }

    /**
     * Wraps the one result in a list, parses it against the rows and returns the first parsed
     * result.
     */
    private static HashMap<String, String> parse(HashMap<String, String> result, QueryRow... rows) {
        ResultParser parser = new ResultParser(new ArrayList<>(Arrays.asList(result)), new ArrayList<>(Arrays.asList(rows)));
        parser.parseResults();
        return parser.getResults().get(0);
    }

    @Test
    public void joinsTwoPlainRowsWithBoundNodes() {
        HashMap<String, String> result = new HashMap<>();
        result.put("a", "http://example.org/alice");
        result.put("b", "http://example.org/bob");
        result.put("c", "http://example.org/paris");
        // `?b` is both the object of the first row and the subject of the second, so the two rows
        // join into one string with every node in parentheses.
        result = parse(result, row("?a", "?b", false, "ex:knows"), row("?b", "?c", false, "ex:livesIn"));
        assertTrue(result.toString(), result.containsValue(
                "(http://example.org/alice) ex:knows (http://example.org/bob) ex:livesIn (http://example.org/paris)"));
    }

    @Test
    public void joinsCheckedRowWithPlainAndCheckedRows() {
        QueryRow path = row("?a", "?c", true, "ex:knows", "ex:livesIn");
        HashMap<String, String> result = new HashMap<>();
        // The checked row's value is keyed by its hash code, not by a variable name.
        result.put(path.getHashCode(), "(alice) ex:knows (bob) ex:livesIn (paris)");
        result.put("d", "lyon");
        // The plain row starts at `?c`, the end of the path, so its edge is appended after
        // "(paris)".
        result = parse(result, row("?c", "?d", false, "ex:near"), path);
        assertTrue(result.toString(), result.containsValue("(alice) ex:knows (bob) ex:livesIn (paris) ex:near (lyon)"));

        // Plain rows absorbed at either end of the path are not joined again with each other.
        result = new HashMap<>();
        result.put(path.getHashCode(), "(alice) ex:knows (bob) ex:livesIn (paris)");
        for (String name : Arrays.asList("w", "x", "d", "e")) {
            result.put(name, name);
        }
        // `?x`→`?a` and `?w`→`?x` extend the path at its start, while `?c`→`?d` and `?d`→`?e`
        // extend it at its end.
        result = parse(result, row("?c", "?d", false, "ex:near"), row("?d", "?e", false, "ex:in"),
                row("?x", "?a", false, "ex:p"), row("?w", "?x", false, "ex:q"), path);
        assertTrue(result.toString(), result.containsValue("(w) ex:q (x) ex:p (alice) ex:knows (bob) ex:livesIn (paris) ex:near (d) ex:in (e)"));
        // The parsed map keeps five entries, the same count as the entries put in before parsing.
        assertEquals(result.toString(), 5, result.size());

        QueryRow next = row("?c", "?e", true, "ex:near", "ex:in");
        result = new HashMap<>();
        result.put(path.getHashCode(), "(alice) ex:knows (bob) ex:livesIn (paris)");
        result.put(next.getHashCode(), "(paris) ex:near (lyon) ex:in (france)");
        result = parse(result, path, next);
        // The two checked rows share `?c`, so they merge into one entry.
        assertEquals(1, result.size());
        PathScanner scanner = new PathScanner();
        scanner.scan(result.values().iterator().next());
        assertEquals(new HashSet<>(Arrays.asList(new Triple<>("alice", "ex:knows", "bob"), new Triple<>("bob", "ex:livesIn", "paris"),
                new Triple<>("paris", "ex:near", "lyon"), new Triple<>("lyon", "ex:in", "france"))), scanner.getTransitions());
    }
}
