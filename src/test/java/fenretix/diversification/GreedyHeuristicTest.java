/*
 * Tests `GreedyHeuristic`'s choice of diverse paths and how `PropertyPath` is built from a Jena
 * query solution. An in-memory Jena model with two chained triples stands in for a store, so no
 * server is needed.
 */
package fenretix.diversification;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.apache.jena.query.QueryExecution;
import org.apache.jena.query.QueryExecutionFactory;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.junit.Test;

public class GreedyHeuristicTest {

    /**
     * Builds a `PropertyPath` from its steps given in order.
     */
    private static PropertyPath path(String... steps) {
        return new PropertyPath(new Vector<>(Arrays.asList(steps)));
    }

    @Test
    public void choosesTheCandidateLeastLikeTheSeed() {
        PropertyPath seed = path("a", "b", "c");
        PropertyPath unlike = path("x", "y", "z");
        // The candidates are the seed, a near copy sharing "a" and "b", and a path sharing no step
        // with the seed.
        GreedyHeuristic heuristic = new GreedyHeuristic(new ArrayList<>(Arrays.asList(seed, path("a", "b", "d"), unlike)), 0.5f, 2);
        // The seed comes first, followed by the path least like it; the near copy is passed over.
        assertEquals(Arrays.asList(seed, unlike), heuristic.selectKDiversePaths(2));
    }

    @Test
    public void readsPathFromSolution() {
        Model model = ModelFactory.createDefaultModel();
        // The two N-Triples form the chain alice knows bob, bob livesIn paris, which is the only
        // match for the two-hop pattern.
        model.read(new StringReader("<http://e/alice> <http://e/knows> <http://e/bob> . <http://e/bob> <http://e/livesIn> <http://e/paris> ."),
                null, "N-TRIPLES");
        try (QueryExecution execution = QueryExecutionFactory.create("SELECT * WHERE { ?s ?p1 ?a1 . ?a1 ?p2 ?o }", model)) {
            // With length 2, the string holds the local names of the first predicate, the middle
            // node and the second predicate, joined by " -> "; the end nodes are left out.
            assertEquals("knows -> bob -> livesIn", new PropertyPath(execution.execSelect(), 2).toString());
        }
    }
}
