/*
 * Table layouts of the project database that more than one method creates; %s is the table name.
 * A backup table holds survey observations (PointData blob and its PointType code) that GIS entity
 * vertices refer to by ID; a dictionary table holds a work mode's GIS layer definitions.
 */
package com.melvilor.project.data;

public class SqlTemplates {
    public static final String CREATE_BACKUP_TABLE_SQL =
            "CREATE TABLE [%s] ([ID] INTEGER PRIMARY KEY AUTOINCREMENT, [PointData] BLOB, [PointType] int)";

    public static final String CREATE_DIC_TABLE_SQL =
            "CREATE TABLE [%s] ([ID] INTEGER PRIMARY KEY AUTOINCREMENT, [Name] CHAR(64), [Note] CHAR(256), "
                    + "[Style] BLOB, [Label1] int, [Label2] int, [Description] BLOB)";
}
