/*
 * Combines query rows that share a node into longer path rows and rewrites each result map to
 * match. A result map holds variable bindings under the variable name without "?" and the text of
 * a path under the row's getHashCode key, written as "(node) predicate (node) ...". Each pass of
 * parseResults copies the row list, performs the first join it finds, replaces both rows by one
 * row flagged as a path and moves the path text in every result from the old keys to the new key;
 * it stops after a pass that joins nothing.
 */
package fenretix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ResultParser {
    private ArrayList<HashMap<String, String>> results;
    private ArrayList<QueryRow> rows;

    public ResultParser(ArrayList<HashMap<String, String>> results, ArrayList<QueryRow> rows) {
        // Only the outer lists are copied; the maps in results are the caller's, so parseResults
        // edits them in place.
        this.results = new ArrayList<>(results);
        this.rows = new ArrayList<>(rows);
    }

    public ArrayList<HashMap<String, String>> getResults() {
        return results;
    }

    // Joins connected rows into path rows, one merge per pass, until the rows no longer change
    public void parseResults() {
        boolean changed = true;
        while (changed) {
            boolean breakLoop = true;
            ArrayList<QueryRow> oldRow = new ArrayList<>(rows);
            int length = oldRow.size();
            // breakLoop turns false after a join, ending the pass so the next one starts from the
            // updated rows; rows are scanned from last to first, and for each row the other rows
            // are also tried from last to first.
            for (int i = length; i-- > 0 && breakLoop; ) {
                QueryRow row = oldRow.get(i);
                String rowSubject = row.getSubject();
                String rowObject = row.getObject();
                ArrayList<Tuple<String, String>> predicates1 = row.getPredicates();
                String hash1 = row.getHashCode();
                QueryRow newRow;
                // A path row may join another row at either end; a plain row, below, joins only a
                // plain row whose object is its subject.
                if (row.isChecked()) {
                    for (int j = length; j-- > 0; ) {
                        if (i == j) {
                            continue;
                        }
                        QueryRow other = oldRow.get(j);
                        String otherSubject = other.getSubject();
                        String otherObject = other.getObject();
                        ArrayList<Tuple<String, String>> predicates2 = other.getPredicates();
                        // The other row ends where this one starts, so the joined row runs from
                        // the other's subject to this row's object; its predicates are still this
                        // row's followed by the other's.
                        if (rowSubject.equals(otherObject)) {
                            if (!other.isChecked()) {
                                ArrayList<Tuple<String, String>> newPredicates = new ArrayList<>(predicates1);
                                newPredicates.addAll(predicates2);
                                newRow = new QueryRow(otherSubject, rowObject, newPredicates, true);
                                String hash3 = newRow.getHashCode();
                                rows.remove(row);
                                rows.remove(other);
                                rows.add(newRow);
                                for (HashMap<String, String> result : results) {
                                    String one;
                                    // A variable node is replaced by its binding in this result
                                    // and a constant is used as written, its angle brackets
                                    // stripped either way. Each result must bind the variable, and
                                    // the other row must have a predicate, whose first name alone
                                    // is written ahead of this row's path text.
                                    if (otherSubject.startsWith("?")) {
                                        one = result.get(otherSubject.replace("?", ""));
                                    } else {
                                        one = otherSubject;
                                    }
                                    String value = "(" + one.replaceAll("[<>]", "") + ") " + predicates2.get(0).getFirst() + " " + result.get(hash1);
                                    result.remove(hash1);
                                    result.put(hash3, value);
                                }
                            } else {
                                // Both rows are paths, so both texts exist; only results holding
                                // both keys are rewritten.
                                String hash2 = other.getHashCode();
                                ArrayList<Tuple<String, String>> newPredicates = new ArrayList<>(predicates1);
                                newPredicates.addAll(predicates2);
                                newRow = new QueryRow(otherSubject, rowObject, newPredicates, true);
                                String hash3 = newRow.getHashCode();
                                rows.remove(row);
                                rows.remove(other);
                                rows.add(newRow);
                                for (HashMap<String, String> result : results) {
                                    if (result.containsKey(hash2) && result.containsKey(hash1)) {
                                        // The regex drops this row's first "(node) ", the node
                                        // that already ends the other text: "(a) p (b)" and "(b) q
                                        // (c)" become "(a) p (b) q (c)".
                                        String value = result.get(hash2) + " " + result.get(hash1).replaceFirst("\\(.*?\\)\\s", "");
                                        result.remove(hash2);
                                        result.remove(hash1);
                                        result.put(hash3, value);
                                    }
                                }
                            }
                            breakLoop = false;
                            break;
                        }
                        // This row ends where the other starts; the joined row runs from this
                        // row's subject to the other's object.
                        if (rowObject.equals(otherSubject)) {
                            if (!other.isChecked()) {
                                ArrayList<Tuple<String, String>> newPredicates = new ArrayList<>(predicates1);
                                newPredicates.addAll(predicates2);
                                newRow = new QueryRow(rowSubject, otherObject, newPredicates, true);
                                String hash3 = newRow.getHashCode();
                                rows.remove(row);
                                rows.remove(other);
                                rows.add(newRow);
                                for (HashMap<String, String> result : results) {
                                    String three;
                                    if (otherObject.startsWith("?")) {
                                        three = result.get(otherObject.replace("?", ""));
                                    } else {
                                        three = otherObject;
                                    }
                                    // Here the other row's predicate is turned back to prefix keys
                                    // by getPrefixed before it is appended together with the
                                    // other's object node.
                                    String value = result.get(hash1) + " " + getPrefixed(predicates2.get(0).getFirst()) + " (" + three.replaceAll("[<>]", "") + ")";
                                    result.remove(hash1);
                                    result.put(hash3, value);
                                }
                            } else {
                                String hash2 = other.getHashCode();
                                ArrayList<Tuple<String, String>> newPredicates = new ArrayList<>(predicates1);
                                newPredicates.addAll(predicates2);
                                newRow = new QueryRow(rowSubject, otherObject, newPredicates, true);
                                String hash3 = newRow.getHashCode();
                                rows.remove(row);
                                rows.remove(other);
                                rows.add(newRow);
                                for (HashMap<String, String> result : results) {
                                    if (result.containsKey(hash2) && result.containsKey(hash1)) {
                                        // Same merge as above with the order swapped: this row's
                                        // text comes first and the other text loses its leading
                                        // node.
                                        String value = result.get(hash1) + " " + result.get(hash2).replaceFirst("\\(.*?\\)\\s", "");
                                        result.remove(hash2);
                                        result.remove(hash1);
                                        result.put(hash3, value);
                                    }
                                }
                            }
                            breakLoop = false;
                            break;
                        }
                    }
                } else {
                    for (int j = length; j-- > 0; ) {
                        if (i == j) {
                            continue;
                        }
                        QueryRow other = oldRow.get(j);
                        String otherObject = other.getObject();
                        String otherSubject = other.getSubject();
                        ArrayList<Tuple<String, String>> predicates2 = other.getPredicates();
                        // Both rows are plain, so no path text exists yet; a three-node text is
                        // built from the bindings of the other's subject, this row's subject and
                        // this row's object.
                        if (rowSubject.equals(otherObject) && !other.isChecked()) {
                            ArrayList<Tuple<String, String>> newPredicates = new ArrayList<>(predicates1);
                            newPredicates.addAll(predicates2);
                            newRow = new QueryRow(otherSubject, rowObject, newPredicates, true);
                            String hash3 = newRow.getHashCode();
                            rows.remove(row);
                            rows.remove(other);
                            rows.add(newRow);
                            for (HashMap<String, String> result : results) {
                                String one;
                                if (otherSubject.startsWith("?")) {
                                    one = result.get(otherSubject.replace("?", ""));
                                } else {
                                    one = otherSubject;
                                }
                                String two;
                                if (rowSubject.startsWith("?")) {
                                    two = result.get(rowSubject.replace("?", ""));
                                } else {
                                    two = rowSubject;
                                }
                                String three;
                                if (rowObject.startsWith("?")) {
                                    three = result.get(rowObject.replace("?", ""));
                                } else {
                                    three = rowObject;
                                }
                                // For bindings a and b, constant c, and predicates p (other row)
                                // and q (this row), the value is "(a) p (b) q (c)"; predicate
                                // names are written as stored, without getPrefixed.
                                String value = "(" + one.replaceAll("[<>]", "") + ") " + predicates2.get(0).getFirst() + " (" + two.replaceAll("[<>]", "") + ") " + predicates1.get(0).getFirst() + " (" + three.replaceAll("[<>]", "") + ")";
                                result.remove(hash1);
                                result.put(hash3, value);
                            }
                            breakLoop = false;
                            break;
                        }
                    }
                }
            }
            // A join removes two rows and adds one, so the lists then differ in size; equality
            // therefore means this pass joined nothing.
            if (oldRow.equals(rows)) {
                changed = false;
            }
        }
    }

    /**
     * Replaces every prefix value in the name with its key, the reverse of what QueryRow.toString
     * does.
     */
    private String getPrefixed(String predicate) {
        String predTemp = predicate;
        for (Map.Entry<String,String> prefix : Configuration.instance.getPrefixes().entrySet()) {
            predTemp = predTemp.replace(prefix.getValue(), prefix.getKey());
        }
        return predTemp;
    }
}
