/*
 * Holds one query pattern: a subject, an object, the ordered (predicate, operator) tuples between
 * them and a flag that ResultParser reads through isChecked to tell already-joined path rows from
 * plain ones. Its string forms use the prefix map of Configuration.instance: toString rewrites
 * prefix keys to values for display, while getHashCode and getPredicateString rewrite values back
 * to keys so one pattern yields one key. getHashCode gives the key under which ResultParser stores
 * a row's path text in each result map. Rows are equal when all four parts are equal, which
 * ResultParser relies on when removing joined rows.
 */
package fenretix;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

public class QueryRow {
    private String subject;
    private String object;
    /**
     * Starts empty for rows built with the three-argument constructor and grows through
     * addPredicate.
     */
    private ArrayList<Tuple<String,String>> predicates = new ArrayList<>();
    private boolean includesPath;

    public QueryRow(String subject, String object, ArrayList<Tuple<String, String>> predicates, boolean includesPath) {
        this.subject = subject;
        this.object = object;
        // Copies the list so later changes to the caller's list do not reach this row; the tuples
        // themselves are shared.
        this.predicates = new ArrayList<>(predicates);
        this.includesPath = includesPath;
    }

    public QueryRow(String subject, String object, boolean includesPath) {
        this.subject = subject;
        this.object = object;
        this.includesPath = includesPath;
    }

    public void addPredicate(Tuple<String, String> predicate) {
        predicates.add(predicate);
    }

    public String getSubject() {
        return subject;
    }

    public String getObject() {
        return object;
    }

    public boolean isChecked() {
        return includesPath;
    }

    public ArrayList<Tuple<String,String>> getPredicates() {
        return predicates;
    }

    @Override
    public String toString() {
        // Works on new tuples so that setFirst below leaves this row's own predicates unchanged.
        String subject = this.subject;
        String object = this.object;
        ArrayList<Tuple<String,String>> predicates = new ArrayList<>();
        for (Tuple<String,String> predicate : this.predicates) {
            predicates.add(new Tuple<>(predicate.getFirst(), predicate.getSecond()));
        }
        // Angle brackets are stripped only from a part that contained a prefix key; the prefix map
        // is a HashMap, so the order keys are tried in is unspecified, which matters only when
        // keys overlap.
        for (Map.Entry<String, String> prefix : Configuration.instance.getPrefixes().entrySet()) {
            if (subject.contains(prefix.getKey())) {
                subject = subject.replace(prefix.getKey(), prefix.getValue()).replaceAll("[<>]", "");
            }
            if (object.contains(prefix.getKey())) {
                object = object.replace(prefix.getKey(), prefix.getValue()).replaceAll("[<>]", "");
            }
            for (Tuple<String,String> predicate : predicates) {
                if (predicate.getFirst().contains(prefix.getKey())) {
                    predicate.setFirst(predicate.getFirst().replace(prefix.getKey(), prefix.getValue()).replaceAll("[<>]", ""));
                }
            }
        }
        // Gives "subject (name1op1name2op2)-> object", e.g. "a (p/q)-> b" for predicates (p, /)
        // and (q, empty).
        String predicateString = "(";
        for (Tuple<String,String> predicate : predicates) {
            predicateString += predicate.getFirst() + predicate.getSecond();
        }
        predicateString += ")->";
        return subject + " " + predicateString + " " + object;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        QueryRow queryRow = (QueryRow) o;
        return includesPath == queryRow.includesPath &&
                Objects.equals(subject, queryRow.subject) &&
                Objects.equals(object, queryRow.object) &&
                Objects.equals(predicates, queryRow.predicates);
    }

    @Override
    public int hashCode() {
        return Objects.hash(subject, object, predicates, includesPath);
    }

    /**
     * Strips angle brackets from subject and object, maps prefix values back to keys and mixes the
     * three string hashes as (subject << 2) ^ predicates ^ (object << 1). For subject "a" (hash
     * 97) and object "b" (hash 98), with no prefix applying, that is 388 ^ P ^ 196 = 320 ^ P,
     * where P is the hash of getPredicateString; the key is "_" followed by that int, which may be
     * negative. Distinct rows can share a key.
     */
    public String getHashCode() {
        String subject = this.subject.replaceAll("[<>]", "");
        String object = this.object.replaceAll("[<>]", "");
        String predicateString = getPredicateString();
        for (Map.Entry<String,String> prefix : Configuration.instance.getPrefixes().entrySet()) {
            subject = subject.replace(prefix.getValue(), prefix.getKey());
            object = object.replace(prefix.getValue(), prefix.getKey());
        }
        return "_" + ((subject.hashCode() << 2) ^ predicateString.hashCode() ^ (object.hashCode() << 1));
    }

    /**
     * Wraps each name that lacks both angle brackets in them, and puts a name followed by "*", "?"
     * or "+" in its own parentheses so the quantifier binds to it alone: [(p, /), (<q>, *)]
     * becomes "(<p>/(<q>)*)->", after which prefix values are turned back into keys.
     */
    public String getPredicateString() {
        String predicateString = "(";
        for (Tuple<String,String> predicate : predicates) {
            if (predicate.getFirst().contains("<") && predicate.getFirst().contains(">")) {
                predicateString += singlePredicate(predicate.getSecond()) ? "(" + predicate.getFirst() + ")" + predicate.getSecond() : predicate.getFirst() + predicate.getSecond();
            } else {
                predicateString += singlePredicate(predicate.getSecond()) ? "(" + "<" + predicate.getFirst() + ">)" + predicate.getSecond() : "<" + predicate.getFirst() + ">" + predicate.getSecond();
            }
        }
        for (Map.Entry<String,String> prefix : Configuration.instance.getPrefixes().entrySet()) {
            predicateString = predicateString.replace(prefix.getValue(), prefix.getKey());
        }
        predicateString += ")->";
        return predicateString;
    }

    /**
     * Plain concatenation without brackets, prefix changes or the trailing arrow, e.g. "p/<q>*".
     */
    public String getPredicateStringLite() {
        String predicateString = "";
        for (Tuple<String,String> predicate : predicates) {
            predicateString += predicate.getFirst() + predicate.getSecond();
        }
        return predicateString;
    }

    private boolean singlePredicate(String predicate) {
        return predicate.equals("*") || predicate.equals("?") || predicate.equals("+");
    }
}
