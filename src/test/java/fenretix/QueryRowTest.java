/*
 * Checks that `QueryRow` treats prefixed names and full IRIs as the same row and prints them
 * expanded. It also checks the two prefix helpers in `SparqlQuery`. Both rely on the `ex:` prefix
 * read from `config.json`.
 */
package fenretix;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class QueryRowTest {

    @BeforeClass
    public static void readPrefixes() {
        // The prefix map is loaded once for the class, because `QueryRow` and `SparqlQuery` read
        // it through the shared instance.
        Configuration.instance = new Configuration("config.json");
    }

    @Test
    public void keysPrefixedAndFullSpellingsAlikeAndExpandsPrefixes() {
        QueryRow prefixed = new QueryRow("ex:alice", "ex:bob", new ArrayList<>(Arrays.asList(new Tuple<>("ex:knows", ""))), false);
        QueryRow full = new QueryRow("<http://example.org/alice>", "<http://example.org/bob>",
                new ArrayList<>(Arrays.asList(new Tuple<>("<http://example.org/knows>", ""))), false);
        assertEquals(prefixed.getHashCode(), full.getHashCode());
        assertEquals("http://example.org/alice (http://example.org/knows)-> http://example.org/bob", prefixed.toString());
    }

    @Test
    public void replacesPrefixes() {
        // `replacePrefix` reduces "<ex:alice>" to its local name, while `replacePrefixes` expands
        // it to the full IRI.
        assertEquals("alice", SparqlQuery.replacePrefix("<ex:alice>"));
        assertEquals("http://example.org/alice", SparqlQuery.replacePrefixes("<ex:alice>"));
    }
}
