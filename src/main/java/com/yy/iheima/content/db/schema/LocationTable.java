/*
 * Column names for a location lookup table holding prefixes, codes, region, province, city and
 * operator data; no SQL lives here, and both operator constants resolve to the same column.
 */
package com.yy.iheima.content.db.schema;

public class LocationTable {
    public static final String cityColumn = "city";
    public static final String codeColumn = "code";
    public static final String nameColumn = "name";
    public static final String operatorColumn = "operator";
    public static final String operatorNameColumn = "operator";
    public static final String placeColumn = "place";
    public static final String prefixColumn = "prefix";
    public static final String provinceColumn = "province";
    public static final String regionColumn = "region";
    public static final String typeColumn = "type";
}
