// Stand-in for the CORS client SDK's coordinate-system choice (gnss.device.cors), which no registry serves.
package gnss.device.cors.model;

/** Datum the corrections are asked in. */
public enum CoordinateSystemType {
    TYPE_WGS84,
    TYPE_CGCS2000,
    TYPE_ITRF2008
}
