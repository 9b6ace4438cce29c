/*
 * Splits a written path at whitespace into tokens, dropping empty pieces and all parentheses. For
 * example, '(:A) --:p-> (:B)' gives ':A', '--:p->' and ':B'.
 */
package fenretix.diversification;

import java.util.Vector;

public class DiversityPathParser {

    public static Vector<String> getPath(String path) {
        Vector<String> pp = new Vector<>();
        String p[] = path.split("\\s+");

        for (String r : p) {
            if (!r.equals("")) {
                pp.add(r.replace("(", "").replace(")", ""));
            }
        }
        return pp;
    }

}
