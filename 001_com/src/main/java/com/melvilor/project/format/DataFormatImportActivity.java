/*
 * Data format import, the form that the products without the V2 import open (MenuManager, MENU_TYPE_PROJECT_IMPORT;
 * PointCommonFragment; RoadMultiDesignActivity): the same screen as DataFormatImportActivityV2, with the same extras
 * and results.
 */
package com.melvilor.project.format;

public class DataFormatImportActivity extends DataFormatImportActivityV2 {
}
