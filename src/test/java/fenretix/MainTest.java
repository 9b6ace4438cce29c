/*
 * Runs `Main.main` end to end with `config.json`, the yago endpoint and a query file built by each
 * test. The program's standard output is captured and its JSON is parsed back. The tests check
 * three things: that joined paths and property-path rows come out in the expected shape, that no
 * result is returned when nothing matches, and that the program leaves no client connection open
 * on the server.
 */
package fenretix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the program's start against the Virtuoso server that virtuoso/virtuoso.sh starts with the
 * sample data.
 */
public class MainTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Wraps the given triple patterns in a query with the `ex:` prefix, `SELECT *` and `LIMIT 2`;
     * for example, `run("?a ex:knows ?b .")` queries only that one pattern.
     */
    private JsonArray run(String... rows) throws Exception {
        File query = folder.newFile();
        Files.write(query.toPath(), ("PREFIX ex: <http://example.org/>\nSELECT *\nWHERE {\n" + String.join("\n", rows)
                + "\n}\nLIMIT 2\n").getBytes(StandardCharsets.UTF_8));
        // `System.out` is swapped for a buffer and restored in `finally`, so later tests print
        // normally even if `main` throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            Main.main(new String[]{"config.json", "yago", query.getPath()});
        } finally {
            System.setOut(out);
        }
        // Only the "results" array is returned; the "labels" part is ignored.
        return Json.createReader(new StringReader(printed.toString("UTF-8"))).readObject().getJsonArray("results");
    }

    @Test
    public void printsJoinedPathsOfDiverseResults() throws Exception {
        // Two plain patterns share `?b`, so each result must hold, among its values, a single
        // string that chains a, b and c with their predicates.
        JsonArray results = run("?a ex:knows ?b .", "?b ex:livesIn ?c .");
        assertTrue(results.toString(), results.size() > 0 && results.size() <= 2);
        for (JsonObject result : results.getValuesAs(JsonObject.class)) {
            String joined = "(" + result.getString("a") + ") ex:knows (" + result.getString("b") + ") ex:livesIn ("
                    + result.getString("c") + ")";
            assertTrue(result.toString(), result.values().contains(Json.createValue(joined)));
        }
    }

    @Test
    public void runsCheckedRowAsPropertyPath() throws Exception {
        // The `->` row is expected to come back as exactly two plain a/c bindings from the three
        // listed pairs, with no "_path1" entry in the output.
        JsonArray results = run("?a (ex:knows/ex:livesIn)-> ?c .");
        List<String> pairs = Arrays.asList("alice paris", "alice rome", "bob berlin");
        assertEquals(2, results.size());
        for (JsonObject result : results.getValuesAs(JsonObject.class)) {
            String pair = result.getString("a").replace("http://example.org/", "") + " " + result.getString("c").replace("http://example.org/", "");
            assertTrue(pair, pairs.contains(pair));
            assertFalse(result.toString(), result.containsKey("_path1"));
        }
    }

    /**
     * Counts the lines of Virtuoso's `status('c')` report that begin with "Client ".
     */
    private static int clients(Connection connection) throws Exception {
        int clients = 0;
        try (ResultSet status = connection.createStatement().executeQuery("status('c')")) {
            while (status.next()) {
                clients += status.getString(1).startsWith("Client ") ? 1 : 0;
            }
        }
        return clients;
    }

    @Test
    public void closesItsConnectionToTheServer() throws Exception {
        // A separate dba connection to the local server is used to count clients before and after
        // the run.
        try (Connection connection = DriverManager.getConnection("jdbc:virtuoso://127.0.0.1:1111", "dba", "dba")) {
            int before = clients(connection);
            run("?a ex:knows ?b .");
            // The server drops a closed client a moment after the close.
            for (int i = 0; i < 50 && clients(connection) > before; i++) {
                Thread.sleep(100);
            }
            assertTrue(clients(connection) <= before);
        }
    }

    @Test
    public void answersEmptyWhenNothingMatches() throws Exception {
        // No resource is linked to `ex:nobody`, so the results array is empty.
        assertEquals(0, run("?a ex:knows ex:nobody .").size());
    }
}
