/*
 * Tests that `Configuration` reads a settings file with three SPARQL endpoints, an Elasticsearch
 * block and a prefix list. It also checks that switching the endpoint changes which block the
 * getters read. The file is written to a temporary folder, so the test does not depend on the
 * repository's `config.json`.
 */
package fenretix;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigurationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds one endpoint's JSON member, with every field derived from its name. `%1$s` reuses the
     * name each time; for example, `endpoint("dblp", 3)` gives ip "dblp.host", port 3, graph
     * "g-dblp" and index "i-dblp".
     */
    private static String endpoint(String name, int port) {
        return String.format("\"%1$s\": {\"ip\": \"%1$s.host\", \"port\": %2$d, \"graph\": \"g-%1$s\", "
                + "\"username\": \"u-%1$s\", \"password\": \"p-%1$s\", \"index\": \"i-%1$s\"}", name, port);
    }

    @Test
    public void readsAllEndpointsAndAnswersForTheOneSet() throws Exception {
        File file = folder.newFile("config.json");
        Files.write(file.toPath(), ("{\"sparql\": {" + endpoint("yago", 1) + ", " + endpoint("dbpedia", 2) + ", "
                + endpoint("dblp", 3) + "}, \"elastic\": {\"ip\": \"elastic.host\", \"port\": 9200}, "
                + "\"prefixes\": [{\"key\": \"ex:\", \"value\": \"http://example.org/\"}]}").getBytes(StandardCharsets.UTF_8));
        Configuration configuration = new Configuration(file.getPath());

        // No endpoint has been set yet, so the getters answer for YAGO.
        assertEquals("yago.host", configuration.getSparqlIp());
        configuration.setEndpoint(Configuration.Endpoint.DBPEDIA);
        assertEquals("dbpedia.host", configuration.getSparqlIp());
        assertEquals(2, configuration.getSparqlPort());
        assertEquals("g-dbpedia", configuration.getGraphName());
        assertEquals("u-dbpedia", configuration.getUsername());
        assertEquals("p-dbpedia", configuration.getPassword());
        assertEquals("i-dbpedia", configuration.getElasticIndex());
        // The overload that takes an explicit endpoint reads another block without switching: the
        // graph name checked next is still DBpedia's.
        assertEquals("i-dblp", configuration.getElasticIndex(Configuration.Endpoint.DBLP));
        assertEquals("g-dbpedia", configuration.getGraphName());
        assertEquals("http://example.org/", configuration.getPrefixes().get("ex:"));
    }
}
