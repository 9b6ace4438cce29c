/*
 * Holds one path as a token list and scores it for the greedy diverse selection. A path is built
 * token by token through addPaths, from a given vector, or from the next solution of a result set
 * whose variables p1..pN and a1..aN-1 form the chain. The score weighs shortness against the
 * highest Jaccard similarity to the paths already chosen.
 */
package fenretix.diversification;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.jena.query.QuerySolution;
import org.apache.jena.query.ResultSet;

public class PropertyPath implements Comparable<PropertyPath> {

    ResultSet rs;
    Vector<String> path;
    int pathLength;
    double greedyHeuristic;
    boolean stale;

    Double computeGreedyHeuristic(float lambda, int shortestpathLength, List<PropertyPath> diverse) {
        greedyHeuristic = 0.0;
        double max = 0.0;
        for (PropertyPath p : diverse) {
            double sim = Jaccardsim(p);
            if (sim > max) {
                max = sim;
            }
        }
        // Single-token paths get -1000, so they sort last.
        if (path.size() == 1) {
            greedyHeuristic = -1000.00;
        } else {
            // Example: lambda 0.5, shortest 3, pathLength 6, max 0.25 gives 0.5*0.5 + 0.5*0.75 =
            // 0.625.
            greedyHeuristic = ((1.0 - lambda) * ((double) shortestpathLength / (double) pathLength)) + (lambda * (1 - max));
        }
        return greedyHeuristic;
    }

    /**
     * Keeps pathLength equal to the token count for paths built only this way.
     */
    public void addPaths(Vector<String> rs) {
        path.addAll(rs);

        pathLength += rs.size();

    }

    public PropertyPath(ResultSet ResultSet, int _pathLength) {
        rs = ResultSet;
        pathLength = _pathLength;

        path = getPath(rs);
        stale = true;

    }

    public PropertyPath() {

        path = new Vector<>();
    }

    public PropertyPath(Vector<String> _path) {
        // Keeps the given vector itself, so later changes to that vector show up in this path.
        path = _path;
        pathLength = _path.size();
    }

    /**
     * Consumes one solution. For pathLength 2 it yields the local part of p1, the local part of
     * a1, and the local name of p2. An empty a_i clears the tokens gathered so far, but the last
     * property is still added.
     */
    public Vector<String> getPath(ResultSet rs) {

        QuerySolution querysolution = rs.nextSolution();
        Vector<String> ppath = new Vector<>();

        for (int i = 1; i < pathLength; i++) {
            String property = querysolution.getResource("p" + i).toString();
            String subject = querysolution.getResource("a" + i).toString();
            String prop = property.substring(property.lastIndexOf('/') + 1);
            int s = subject.lastIndexOf('/');
            if (subject.isEmpty()) {
                ppath.clear();
                break;
            } else {
                subject = subject.substring(s + 1);
            }

            ppath.addElement(prop);
            ppath.addElement(subject);
        }
        ppath.addElement(querysolution.getResource("p" + pathLength).getLocalName());
        return ppath;
    }

    /**
     * Counts the tokens, and this count is what sorting uses. The score uses the pathLength field
     * instead.
     */
    public Integer getPathLength() {

        return path.size();
    }

    @Override
    public String toString() {
        String sPath = "";
        for (String tmp : path) {
            if (sPath.isEmpty()) {
                sPath = tmp;
            } else {
                sPath += " -> " + tmp;
            }
        }
        return sPath;
    }

    @Override
    public int compareTo(PropertyPath a) {

        return this.getPathLength().compareTo(a.getPathLength());
    }

    /**
     * Divides the number of shared distinct tokens by the number of all distinct tokens. [a,b,c]
     * against [b,c,d] gives 2/4 = 0.5. Two empty paths give NaN.
     */
    public double Jaccardsim(PropertyPath p) {
        Set<String> s1 = new HashSet<>(path);
        Set<String> s2 = new HashSet<>(p.path);

        // union of both paths
        Set<String> temp = new HashSet<>(path);
        temp.addAll(s2);
        // intersection of both paths
        s1.retainAll(s2);
        return (double) (s1.size()) / (temp.size());
    }
}
