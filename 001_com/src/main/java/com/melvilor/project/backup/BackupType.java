/*
 * The kind of one entry in the project's backup log (BackupManager): a statement run as it is, a
 * dropped table, or a row of a GIS table (observation, layer definition or entity) that was
 * inserted or updated.
 */
package com.melvilor.project.backup;

public enum BackupType {
    TYPE_BACKUP_EXEC_SQL,
    TYPE_BACKUP_DROP_TABLE,
    TYPE_BACKUP_GIS_COORDINATE_INSERT,
    TYPE_BACKUP_GIS_COORDINATE_UPDATE,
    TYPE_BACKUP_GIS_LAYER_INSERT,
    TYPE_BACKUP_GIS_LAYER_UPDATE,
    TYPE_BACKUP_GIS_ENTITY_INSERT,
    TYPE_BACKUP_GIS_ENTITY_UPDATE;

    public int getCode() {
        return ordinal();
    }

    public static BackupType fromCode(int code) {
        return code >= 0 && code < values().length ? values()[code] : null;
    }
}
