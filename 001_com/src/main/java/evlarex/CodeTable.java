/*
 * Holds a fixed table of ten one-character codes, indexed zero through nine.
 */
package evlarex;

public final class CodeTable {
    public static final String[] codeChars = new String[]{"D", "F", "5", "2", "4", "8", "6", "S", "1", "A"};
}
