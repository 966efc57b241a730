/*
 * One code of the project's code library: the code typed for a point, its name, the layer its
 * points go to, how they are joined and its map symbol.
 */
package com.melvilor.project;

public class CodeEntry {
    public String code = "";
    public String name = "";
    public String layer = "";
    public CodeType type = CodeType.TYPE_CONNECT_NULL;
    /** The code's map symbol, or null. */
    public CodeSymbol symbol = null;
}
