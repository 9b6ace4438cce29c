/*
 * Runs a SPARQL SELECT against a Virtuoso graph and keeps a diverse subset of its answers.
 * queryEndpoint scans the query text into QueryRow triple patterns, widens the LIMIT, runs the
 * query, and turns each solution into a map of HTML-escaped values. Each solution then becomes a
 * PropertyPath. The paths are sorted by length and passed to GreedyHeuristic, which picks up to
 * the original LIMIT of them. The chosen solutions are reshaped into display rows: path variables
 * get labels, and the other patterns are written out as text. The static prefix helpers read the
 * prefix table in Configuration.instance.
 */
package fenretix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.jena.query.Dataset;
import org.apache.jena.query.DatasetFactory;
import org.apache.jena.query.Query;
import org.apache.jena.query.QueryExecution;
import org.apache.jena.query.QueryExecutionFactory;
import org.apache.jena.query.QueryFactory;
import org.apache.jena.query.QuerySolution;
import org.apache.jena.query.ResultSet;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.sparql.core.DatasetGraphFactory;

import fenretix.diversification.DiversityPathParser;
import fenretix.diversification.GreedyHeuristic;
import fenretix.diversification.PropertyPath;

import virtuoso.jena.driver.VirtGraph;
import virtuoso.jena.driver.VirtuosoQueryEngine;

public class SparqlQuery {

    /**
     * Used as the count when the query has no LIMIT clause, and also as the number of paths the
     * diversity step keeps.
     */
    public static int defaultK = 20;
    public static double defaultLambda = 0.5;

    /**
     * Deletes every prefix key from the text and strips angle brackets. With an empty prefix table
     * the text comes back unchanged, brackets included.
     */
    public static String replacePrefix(String string) {
        String outputString = string;

        for (Map.Entry<String, String> entry : Configuration.instance.getPrefixes().entrySet()) {
            outputString = outputString.replace(entry.getKey(), "").replace("<", "").replace(">", "");
        }

        return outputString;
    }

    /**
     * Same loop as replacePrefix, except that each key is swapped for its mapped value instead of
     * being removed.
     */
    public static String replacePrefixes(String string) {
        String outputString = string;

        for (Map.Entry<String, String> entry : Configuration.instance.getPrefixes().entrySet()) {
            outputString = outputString.replace(entry.getKey(), entry.getValue()).replace("<", "").replace(">", "");
        }

        return outputString;
    }

    public Triple<ArrayList<HashMap<String, String>>, ArrayList<QueryRow>, HashMap<String, String>> queryEndpoint(double lambda, String query, String graphName, String endpointURL) {

        ArrayList<QueryRow> predicates = new ArrayList<>();
        PropertyPathScanner scanner = new PropertyPathScanner();

        int kvalue = defaultK;

        String[] lines = query.split("\n");

        // A one-line query has no newlines, so it is cut at braces instead, which separates the
        // header, the pattern block and the trailer.
        if (lines.length == 1) {
            lines = lines[0].split("\\{|\\}");
        }

        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].replaceAll("(\\s)+", " ");

            if (line.startsWith(" ")) {
                line = line.replaceFirst("(\\s)+", "");
            }

            // Keyword lines and blank lines are skipped. Any other line is read as one pattern of
            // at least three space-separated tokens: subject, predicate, object.
            if (!line.startsWith("PREFIX") && !line.startsWith("SELECT") && !line.startsWith("select") && !line.startsWith("WHERE") && !line.startsWith("where") && !line.startsWith("}") && !line.startsWith("LIMIT") && !line.equals("")) {

                String[] parts = line.split(" ");

                String subject = parts[0];
                // A trailing '.' closes the pattern and is cut from the object, so '?y.' becomes
                // '?y'.
                String object = parts[2].endsWith(".") ? parts[2].substring(0, parts[2].length() - 1) : parts[2];
                String predicate = parts[1];

                scanner.scan(predicate);
                // Rows whose predicate ends in '->' get the flag true. Those rows later supply
                // labels instead of written-out text.
                if (predicate.endsWith("->")) {
                    predicates.add(new QueryRow(subject, object, scanner.getPredicates(), true));

                } else {

                    predicates.add(new QueryRow(subject, object, scanner.getPredicates(), false));
                }
            }
        }

        if (query.contains("LIMIT")) {

            // Takes the text after the last 'LIMIT' and its one space, which is why the offset is
            // 6. Once newlines are dropped, that text must be an integer alone.
            kvalue = Integer.parseInt(query.substring(query.lastIndexOf("LIMIT") + 6).replace("\n", "").replace("\r", ""));

        }
        // More answers are fetched than are kept, so the diversity step has candidates to choose
        // from. LIMIT 10 becomes 50 and LIMIT 30 becomes 60. The replace matches only one space
        // between LIMIT and the number.
        int newkvalue = 50;
        if (kvalue > 25) {
            newkvalue = kvalue * 2;
        }
        query = query.contains("LIMIT") ? query.replace("LIMIT " + kvalue, "LIMIT " + newkvalue) : query;

        HashMap<String, String> checked = new HashMap<>();
        // Maps each flagged row's getHashCode() to its text. Result variables are looked up by
        // this key later to label them.
        for (QueryRow predicate : predicates) {

            if (predicate.isChecked()) {
                checked.put(predicate.getHashCode(), predicate.toString());
            }
        }
        ArrayList<HashMap<String, String>> editedSolutions = new ArrayList<>();
        // The "->" mark of a checked row is this code's own and is left out of what Jena parses.
        Query sparqlQuery = QueryFactory.create(query.replace("->", ""));
        VirtGraph virtGraph = new VirtGraph(graphName, endpointURL, Configuration.instance.getUsername(), Configuration.instance.getPassword());
        VirtuosoQueryEngine.unregister();

        Dataset vDataset = DatasetFactory.wrap(DatasetGraphFactory.create(virtGraph));

        ArrayList<HashMap<String, String>> allSolutions = new ArrayList<>();

        // An unbound variable is stored as '(nil)'. The graph is closed even when execution fails.
        try (QueryExecution sparqlQueryExec = QueryExecutionFactory.create(sparqlQuery, vDataset)) {
            ResultSet results = sparqlQueryExec.execSelect();
            while (results.hasNext()) {
                QuerySolution solution = results.nextSolution();
                HashMap<String, String> vars = new HashMap<>();
                Iterator<String> it = solution.varNames();
                while (it.hasNext()) {
                    String varName = it.next();
                    RDFNode node = solution.get(varName);
                    vars.put(varName, (node == null) ? "(nil)" : StringEscapeUtils.escapeHtml4(node.toString()));
                }

                allSolutions.add(vars);
            }
        } finally {
            virtGraph.close();
        }

        //************** 1. il processo di diversificazione dovrebbe inziare da qui **********************
        Map<String, Integer> propmap = new HashMap<>();
        List<PropertyPath> propthList = new ArrayList<>();

        // Each solution's values become one flat token list. Variables whose names start with '_'
        // are split into tokens; other values are added whole. The order follows HashMap
        // iteration, not the order of the query.
        for (int i = 0; i < allSolutions.size(); i++) {

            PropertyPath prop = new PropertyPath();
            for (Map.Entry<String, String> entry : allSolutions.get(i).entrySet()) {

                if (entry.getKey().startsWith("_")) {
                    //   _path1                 (:Ontology2__Experiment)             --:hasLog->        (:Ontology2__Log)
                    Vector<String> pt = DiversityPathParser.getPath(entry.getValue());
                    prop.addPaths(pt);
                } else {
                    Vector<String> elm = new Vector<>();
                    elm.add(entry.getValue());
                    prop.addPaths(elm);
                }
            }
            propthList.add(prop);
            // Records which solution produced each path text. When two solutions give the same
            // text, the later index wins.
            propmap.put(prop.toString(), i);

        }

        // Sorted shortest first, because GreedyHeuristic takes the first entry as its seed and
        // uses its length as the shortest length in the score.
        Collections.sort(propthList, (freq1, freq2) -> freq1.getPathLength().compareTo(freq2.getPathLength()));

        //**********************CALL greedy heuristic algorithm************************* 
        GreedyHeuristic GDM = new GreedyHeuristic(propthList, (float) lambda, kvalue);

        // Picks up to the original LIMIT, not the widened one. The constructor has already removed
        // the seed from propthList.
        List<PropertyPath> diversePaths = GDM.selectKDiversePaths(kvalue);

        //**********************Retrieve k-diverse paths************************
        for (PropertyPath kpath : diversePaths) {

            editedSolutions.add(allSolutions.get(propmap.get(kpath.toString())));
        }

        //***************************************************************************
        /* Build the result rows: checked paths get labels, unchecked rows are rendered from the solution values */
        //***************************************************************************
        ArrayList<HashMap<String, String>> changed = new ArrayList<>();
        HashMap<String, String> labels = new HashMap<>();

        // Path variables are renamed path1, path2 and so on, in map iteration order. Each label
        // comes from the flagged-row map, and is null when the variable name is not a key there.
        // labels is shared by all rows, so a later row overwrites the same pathN entry.
        for (HashMap<String, String> sol : editedSolutions) {
            int indexx = 1;
            HashMap<String, String> temp = new HashMap<>();
            for (Map.Entry<String, String> entry : sol.entrySet()) {

                if (entry.getKey().startsWith("_")) {
                    String name = "path" + indexx;
                    temp.put(name, entry.getValue());
                    labels.put(name, checked.get(entry.getKey()));
                    indexx++;
                } else {
                    temp.put(entry.getKey(), entry.getValue());

                }

            }
            // Each unflagged pattern is written as '(subject) L (object)', where L is
            // getPredicateStringLite() and each variable is replaced by this solution's value. For
            // example, ?x :p :Y with x bound to A gives '(A) L (:Y)'. An unbound name gives
            // '(null)'. The counter carries on from the path variables, under '_path' keys.
            for (QueryRow predicate : predicates) {

                if (!predicate.isChecked()) {

                    String name = "";
                    if (predicate.getSubject().startsWith("?")) {
                        name = "(" + sol.get(predicate.getSubject().replace("?", "")) + ")";

                        name = name + " " + predicate.getPredicateStringLite() + " ";

                        if (predicate.getObject().startsWith("?")) {
                            name = name + "(" + sol.get((predicate.getObject().replace("?", ""))) + ")";

                        } else {
                            name = name + "(" + predicate.getObject() + ")";

                        }

                    } else {

                        name = "(" + predicate.getSubject() + ")";
                        name = name + " " + predicate.getPredicateStringLite() + " ";
                        if (predicate.getObject().startsWith("?")) {
                            name = name + "(" + sol.get((predicate.getObject().replace("?", ""))) + ")";

                        } else {
                            name = name + "(" + predicate.getObject() + ")";

                        }

                    }
                    temp.put("_path" + indexx, name);
                    indexx++;
                }
            }

            changed.add(temp);
        }

        return new Triple<>(changed, predicates, labels);
    }

    private ArrayList<HashMap<String, String>> getDiversePaths(ArrayList<HashMap<String, String>> allpath) {

        return null;
    }
}
