/*
 * One code of the project's code library: the code typed for a point, its name, the layer its
 * points go to and how they are joined.
 */
package com.melvilor.project;

public class CodeEntry {
    public String code = "";
    public String name = "";
    public String layer = "";
    public CodeType type = CodeType.TYPE_CONNECT_NULL;
}
