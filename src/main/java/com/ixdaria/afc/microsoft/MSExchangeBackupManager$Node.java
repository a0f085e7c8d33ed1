package com.ixdaria.afc.microsoft;

/**
 * One level of the backup hierarchy: a server, end point, storage group or database.
 */
public class MSExchangeBackupManager$Node
{
    private final String type;
    private final String id;

    public MSExchangeBackupManager$Node( String type, String id)
    {
        this.type = type;
        this.id = id;
    }

    public final String getType()
    {
        return this.type;
    }

    public final String getId()
    {
        return this.id;
    }
}
