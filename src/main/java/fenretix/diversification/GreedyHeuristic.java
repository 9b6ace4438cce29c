/*
 * Builds a set of diverse paths greedily. The first candidate seeds the set. Each round then
 * re-scores the remaining candidates against the chosen set and moves the best one over. The
 * candidate list is the caller's own list object, so it shrinks as paths are picked.
 */
package fenretix.diversification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GreedyHeuristic {

    List<PropertyPath> paths;
    List<PropertyPath> diversepaths;
    int shortestPathLength;
    float lambda = 0.5f;

    /**
     * The seed's pathLength serves as the shortest length, which holds when the caller sorted by
     * length first. With no paths, lambda stays 0.5.
     */
    public GreedyHeuristic(List<PropertyPath> possiblePaths, float Lambda, int k) {
        this.paths = possiblePaths;
        diversepaths = new ArrayList<PropertyPath>();
        // The first path is the seed of the diverse set and is removed from the candidates; with no
        // paths the diverse set stays empty.
        if (paths.isEmpty()) {
            return;
        }
        PropertyPath p = paths.get(0);

        paths.remove(0);
        diversepaths.add(p);
        lambda = Lambda;

        shortestPathLength = p.pathLength;

    }

    void sortByPathLenth() {
        Collections.sort(paths);
    }

    void sortByGreedyGeuristic() {
        Collections.sort(paths, new Comparator<PropertyPath>() {
            @Override
            public int compare(PropertyPath freq1, PropertyPath freq2) {
                // Sorts in descending order of score. Each comparison recomputes both scores
                // against the current set and stores them in greedyHeuristic.
                return freq2.computeGreedyHeuristic(lambda, shortestPathLength, diversepaths).compareTo(freq1.computeGreedyHeuristic(lambda, shortestPathLength, diversepaths));
            }
        });

    }

    void printPaths(String src, String obj) {
        for (PropertyPath p : diversepaths) {
            System.out.print(src + " -> ");
            System.out.print(p.toString());
            System.out.println(" -> " + obj);
        }
    }

    public List<PropertyPath> selectKDiversePaths(int k) {
        // Rounds are capped at the number of candidates left plus one for the seed. For example,
        // k=20 with 5 candidates gives 6, so at most 5 rounds add to the seed.
        int diverseK = k;
        if (k > paths.size()) {
            diverseK = paths.size() + 1;
        }

        for (int i = 1; i < diverseK; i++) {
            sortByGreedyGeuristic();
            // A top score of -1000 means the best remaining candidate has only one token.
            if (paths.get(0).greedyHeuristic == -1000.0) {
                break;
            }
            while (diversepaths.contains(paths.get(0))) {
                paths.remove(0);
                if (paths.size() == 0) {
                    return diversepaths;
                }
            }
            diversepaths.add(paths.get(0));
            paths.remove(0);
        }
        return diversepaths;
    }

    public static void main(String[] args) {
    }
}
