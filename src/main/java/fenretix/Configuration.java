/*
 * Loads connection settings for three SPARQL endpoints (YAGO, DBpedia, DBLP), one Elasticsearch
 * server and a table of IRI prefixes from a JSON file, and hands out the settings of the selected
 * endpoint. Each endpoint-dependent getter picks its field by the current endpoint, which starts
 * as YAGO and is switched with setEndpoint, so a switch changes what every later getter call
 * returns. The static instance is the object QueryRow and ResultParser consult for prefixes; it
 * comes from the empty constructor, so until that field is reassigned its settings are unset and
 * its prefix map is empty.
 */
package fenretix;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonReader;

public class Configuration {
    private String sparqlIpYago;
    private String sparqlIpDbpedia;
    private String sparqlIpDblp;
    private int sparqlPortYago;
    private int sparqlPortDbpedia;
    private int sparqlPortDblp;
    private String graphNameYago;
    private String graphNameDbpedia;
    private String graphNameDblp;
    private String usernameYago;
    private String usernameDbpedia;
    private String usernameDblp;
    private String passwordYago;
    private String passwordDbpedia;
    private String passwordDblp;
    private String elasticIndexYago;
    private String elasticIndexDbpedia;
    private String elasticIndexDblp;
    private String elasticIp;
    private int elasticPort;
    private Endpoint currentEndpoint = Endpoint.YAGO;

    /**
     * Filled from the "prefixes" array as key to value; a repeated key keeps the last value read.
     * QueryRow and ResultParser replace keys with values, or values with keys, inside IRIs using
     * this map.
     */
    private Map<String, String> prefixes = new HashMap<>();

    public static Configuration instance = new Configuration();

    private Configuration() {

    }

    /**
     * Expects a top-level "sparql" object holding "yago", "dbpedia" and "dblp" objects, each with
     * string ip, graph, username, password and index and an int port, plus an "elastic" object
     * with ip and port, and a "prefixes" array of objects with "key" and "value". Only IOException
     * is caught; a missing key, a wrong type or malformed JSON throws out of the constructor.
     */
    public Configuration(String configFile) {
        InputStream configFileInputStream;
        try {
            configFileInputStream = new FileInputStream(configFile);
            JsonReader jsonReader = Json.createReader(configFileInputStream);
            JsonObject configObject;
            try {
                configObject = jsonReader.readObject();
            } finally {
                // JsonReader.close also closes the file stream, so the finally block releases the
                // file even when parsing fails.
                jsonReader.close();
            }
            JsonObject sparql = configObject.getJsonObject("sparql");
            JsonObject yago = sparql.getJsonObject("yago");
            sparqlIpYago = yago.getString("ip");
            sparqlPortYago = yago.getInt("port");
            graphNameYago = yago.getString("graph");
            usernameYago = yago.getString("username");
            passwordYago = yago.getString("password");
            elasticIndexYago = yago.getString("index");

            JsonObject dbPedia = sparql.getJsonObject("dbpedia");
            sparqlIpDbpedia = dbPedia.getString("ip");
            sparqlPortDbpedia = dbPedia.getInt("port");
            graphNameDbpedia = dbPedia.getString("graph");
            usernameDbpedia = dbPedia.getString("username");
            passwordDbpedia = dbPedia.getString("password");
            elasticIndexDbpedia = dbPedia.getString("index");

            JsonObject dblp = sparql.getJsonObject("dblp");
            sparqlIpDblp = dblp.getString("ip");
            sparqlPortDblp = dblp.getInt("port");
            graphNameDblp = dblp.getString("graph");
            usernameDblp = dblp.getString("username");
            passwordDblp = dblp.getString("password");
            elasticIndexDblp = dblp.getString("index");

            JsonObject elastic = configObject.getJsonObject("elastic");
            elasticIp = elastic.getString("ip");
            elasticPort = elastic.getInt("port");

            JsonArray prefixes = configObject.getJsonArray("prefixes");
            for (int i = 0; i < prefixes.size(); i++) {
                JsonObject prefix = prefixes.getJsonObject(i);
                this.prefixes.put(prefix.getString("key"), prefix.getString("value"));
            }
        } catch (IOException e) {
            // When the file cannot be opened, construction still completes, leaving the string
            // fields null, the ports 0 and the prefix map empty.
            e.printStackTrace();
        }
    }

    /**
     * Like the other endpoint-dependent getters, returns the field for the selected endpoint; the
     * trailing empty string is reached only when the selection is null, since the three branches
     * cover every enum constant.
     */
    public String getSparqlIp() {
        if (currentEndpoint == Endpoint.YAGO) {
            return sparqlIpYago;
        } else if (currentEndpoint == Endpoint.DBPEDIA) {
            return sparqlIpDbpedia;
        } else if (currentEndpoint == Endpoint.DBLP) {
            return sparqlIpDblp;
        }
        return "";
    }

    /**
     * Returns 0 instead of an empty string when no endpoint is selected.
     */
    public int getSparqlPort() {
        if (currentEndpoint == Endpoint.YAGO) {
            return sparqlPortYago;
        } else if (currentEndpoint == Endpoint.DBPEDIA) {
            return sparqlPortDbpedia;
        } else if (currentEndpoint == Endpoint.DBLP) {
            return sparqlPortDblp;
        }
        return 0;
    }

    public String getGraphName() {
        if (currentEndpoint == Endpoint.YAGO) {
            return graphNameYago;
        } else if (currentEndpoint == Endpoint.DBPEDIA) {
            return graphNameDbpedia;
        } else if (currentEndpoint == Endpoint.DBLP) {
            return graphNameDblp;
        }
        return "";
    }

    public String getElasticIndex() {
        if (currentEndpoint == Endpoint.YAGO) {
            return elasticIndexYago;
        } else if (currentEndpoint == Endpoint.DBPEDIA) {
            return elasticIndexDbpedia;
        } else if (currentEndpoint == Endpoint.DBLP) {
            return elasticIndexDblp;
        }
        return "";
    }

    /**
     * Chooses by the argument instead of the current selection, so another endpoint's index can be
     * read without calling setEndpoint.
     */
    public String getElasticIndex(Endpoint endpoint) {
        if (endpoint == Endpoint.YAGO) {
            return elasticIndexYago;
        } else if (endpoint == Endpoint.DBPEDIA) {
            return elasticIndexDbpedia;
        } else if (endpoint == Endpoint.DBLP) {
            return elasticIndexDblp;
        }
        return "";
    }

    public String getUsername() {
        if (currentEndpoint == Endpoint.YAGO) {
            return usernameYago;
        } else if (currentEndpoint == Endpoint.DBPEDIA) {
            return usernameDbpedia;
        } else if (currentEndpoint == Endpoint.DBLP) {
            return usernameDblp;
        }
        return "";
    }

    public String getPassword() {
        if (currentEndpoint == Endpoint.YAGO) {
            return passwordYago;
        } else if (currentEndpoint == Endpoint.DBPEDIA) {
            return passwordDbpedia;
        } else if (currentEndpoint == Endpoint.DBLP) {
            return passwordDblp;
        }
        return "";
    }

    public String getElasticIp() {
        return elasticIp;
    }

    public int getElasticPort() {
        return elasticPort;
    }

    /**
     * Passing null makes the endpoint-dependent getters fall back to an empty string or 0.
     */
    public void setEndpoint(Endpoint endpoint) {
        this.currentEndpoint = endpoint;
    }

    /**
     * Returns the live map, so entries a caller adds or removes are seen by every later prefix
     * lookup.
     */
    public Map<String, String> getPrefixes() {
        return prefixes;
    }

    public enum Endpoint {
        YAGO, DBPEDIA, DBLP;
    }
}
