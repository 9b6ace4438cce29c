/*
 * Runs one query from the command line. It loads the settings into the shared
 * `Configuration.instance` and picks the endpoint. It then reads the query text and hands both to
 * `SparqlQuery`, which queries that endpoint's graph over Virtuoso JDBC. The returned rows and
 * `QueryRow`s go through `ResultParser`, and the parsed results are printed to standard output as
 * one JSON object together with the label map.
 */
package fenretix;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;

import javax.json.Json;

/**
 * Runs one query: Main SETTINGS.json yago|dbpedia|dblp QUERY_FILE [LAMBDA], printing the parsed
 * results and the labels as JSON.
 */
public class Main {

    public static void main(String[] args) throws IOException {
        Configuration.instance = new Configuration(args[0]);
        // The argument is upper-cased so that "yago" matches the `YAGO` constant; any other name
        // makes `valueOf` throw `IllegalArgumentException`.
        Configuration.instance.setEndpoint(Configuration.Endpoint.valueOf(args[1].toUpperCase()));
        String query = new String(Files.readAllBytes(Paths.get(args[2])), StandardCharsets.UTF_8);
        // The fourth argument is optional; without it the default lambda from `SparqlQuery` is
        // used.
        double lambda = args.length > 3 ? Double.parseDouble(args[3]) : SparqlQuery.defaultLambda;
        String url = "jdbc:virtuoso://" + Configuration.instance.getSparqlIp() + ":" + Configuration.instance.getSparqlPort();

        Triple<ArrayList<HashMap<String, String>>, ArrayList<QueryRow>, HashMap<String, String>> answer =
                new SparqlQuery().queryEndpoint(lambda, query, Configuration.instance.getGraphName(), url);
        ResultParser parser = new ResultParser(answer.getFirst(), answer.getSecond());
        // This runs before `getResults` is read below, which reads what the parse produced.
        parser.parseResults();

        System.out.println(Json.createObjectBuilder()
                .add("results", Json.createArrayBuilder(parser.getResults()))
                .add("labels", Json.createObjectBuilder(new HashMap<String, Object>(answer.getThird())))
                .build());
    }
}
