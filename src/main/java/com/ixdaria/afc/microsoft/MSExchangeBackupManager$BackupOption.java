/*
 * Holds the server, end point, storage group, database and destination folder of one backup call,
 * fixed at construction; the examples pass one instance to both backupDatabase and backupLog.
 */
package com.ixdaria.afc.microsoft;

/**
 * What one backup call works on; the native backup reads these fields.
 */
public class MSExchangeBackupManager$BackupOption
{
    private final String server;
    private final String endPoint;
    private final String storageGroup;
    private final String database;
    private final String destination;

    public MSExchangeBackupManager$BackupOption( String server, String endPoint, String storageGroup, String database, String destination)
    {
        this.server = server;
        this.endPoint = endPoint;
        this.storageGroup = storageGroup;
        this.database = database;
        this.destination = destination;
    }
}
