/*
 * Wraps a native library for Exchange backup and restore, and keeps an in-memory tree of the
 * servers, endpoints, storage groups and databases the native side reports. getInstance loads the
 * library once per JVM, builds a manager around an event object, and returns it only if the native
 * install check passes. Browsing goes through list(String): on first use it asks for the server
 * list, then asks for one server's children if nothing is cached for it, and reads the answer from
 * hmBackupNodes, a map filled only through addBackupNode. Map keys are parent paths joined with
 * File.separator, and the empty string holds the servers.
 */
package com.ixdaria.afc.microsoft;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import unnamed.Platform;

/**
 * This class is for calling native call for MS Exchange Backup. 
 */
public class MSExchangeBackupManager
{
    /**
     * Message resource used here only to format the failure text when the library cannot be
     * loaded.
     */
    private static final MSExchangeRes MSEXCHANGE_RES = new MSExchangeRes();

    /**
     * Root should be ""
     */
    private static final String ROOT = "";
    
    /**
     * Static, so the load step finishes at most once per JVM; it is set only after loadDLL runs
     * without an exception, and it is read under the class lock.
     */
    private static boolean bDllLoaded = false;
    /**
     * Per instance: the first list call asks the native side for servers, and after that this
     * manager never asks again.
     */
    private boolean bServerListLoaded = false;
    
    /**
     * Keys are parent paths joined with File.separator, with the empty string for the server
     * level; values are ArrayLists of child nodes in arrival order.
     */
    private HashMap hmBackupNodes = new HashMap(128);//Map<String, ArrayList<Node>

    /**
     * Supplied by getInstance and passed to every native call made through the one-argument backup
     * wrappers and the list methods.
     */
    private MSExchangeBackupEvent event = null;

    /**
     * Check if MS Exchange installed
     * 
     * @return true if MS Exchange installed
     */    
    public native boolean isExchangeInstalled();

    /**
     * Call back to handover the backup information
     * 
     * @param backupOption
     * @param event
     */    
    public native void backupDatabase(MSExchangeBackupManager$BackupOption backupOption, MSExchangeBackupEvent event);

    /**
     * Call back to handover the backup information
     * 
     * @param backupOption
     * @param event
     */    
    public native void backupLog(MSExchangeBackupManager$BackupOption backupOption, MSExchangeBackupEvent event);

    /**
     * Call back to list all the MS Exchange servers.
     * 
     * @param event
     */    
    public native void listServers(MSExchangeBackupEvent event);

    /**
     * Call back to retrieve one level of the hierarchy of annotation, storage
     * group or database.
     * 
     * @param endPoint
     * @param event
     */    
    public native void list(String endPoint, MSExchangeBackupEvent event);

    /**
     * Unlike backupDatabase and backupLog, these restore calls have no wrapper that supplies the
     * stored event, so callers pass one themselves.
     */
    public native void restoreServer(String destination, String server, MSExchangeBackupEvent event);
    
    public native void restoreAnnotation(String endPoint, String server, String destination, MSExchangeBackupEvent event);
    
    public native void restoreStorageGroup(String storageGroup, String endPoint, String server, String destination, MSExchangeBackupEvent event);
    
    public native void restoreDatabase(String database, String storageGroup, String endPoint, String server, String destination, MSExchangeBackupEvent event);

    /**
     * Private, and only getInstance calls it, so every manager has been through the load step and
     * the install check.
     */
    private MSExchangeBackupManager( MSExchangeBackupEvent event)
    {
        this.event = event;
    }

    static public final MSExchangeBackupManager getInstance( MSExchangeBackupEvent event) throws MSExchangeExpt$ExchangeNotInstalled, MSExchangeExpt$UnableToLoadLibrary
    {
        // The library must be loaded before isExchangeInstalled, because that check is itself a
        // native call.
        loadDLL();
        
        MSExchangeBackupManager mgr = new MSExchangeBackupManager( event);
        if( !mgr.isExchangeInstalled())
        {
            throw new MSExchangeExpt$ExchangeNotInstalled();
        }
        return mgr;
    }
    
    /**
     * Synchronized on the class, so concurrent getInstance calls cannot run the load twice. On
     * platforms other than Windows nothing is loaded, yet the flag is still set. Both
     * SecurityException and UnsatisfiedLinkError become UnableToLoadLibrary, carrying the library
     * name plus .dll and the original cause; the flag then stays false, so a later call tries
     * again.
     */
    static private final synchronized void loadDLL() throws MSExchangeExpt$UnableToLoadLibrary
    {
        String sDllName = "MSExchangeJNI";
        
        if( bDllLoaded)
        {
            return;
        }
        
        try
        {
            if( Platform.isWindows)
            {
                System.loadLibrary( sDllName);
            }
        }
        catch( SecurityException e)
        {
            String sErrMsg = MSEXCHANGE_RES.formatMessage( MSExchangeRes.UNABLE_TO_LOAD_DLL, sDllName+ ".dll");
            
            throw new MSExchangeExpt$UnableToLoadLibrary( sErrMsg, e);
        }
        catch( UnsatisfiedLinkError e)
        {
            String sErrMsg = MSEXCHANGE_RES.formatMessage( MSExchangeRes.UNABLE_TO_LOAD_DLL, sDllName+ ".dll");
            
            throw new MSExchangeExpt$UnableToLoadLibrary( sErrMsg, e);
        }
        bDllLoaded = true;
    }
    
    /**
     * These convenience forms pass the event stored at construction to the native backup calls.
     */
    public final void backupDatabase( MSExchangeBackupManager$BackupOption backupOption)
    {
        backupDatabase( backupOption, this.event);
    }
    
    public final void backupLog( MSExchangeBackupManager$BackupOption backupOption)
    {
        backupLog( backupOption, this.event);
    }
    
    //Top level type is server
    public final Collection list( String type)
    {
        // A null or empty argument asks for the server level. A path without File.separator is a
        // server name and returns its endpoints. Otherwise the text before the first separator is
        // the server and the rest is the endpoint part, so a deeper path keeps its inner
        // separators.
        if( ( type == null) || ( ROOT.equals( type)))
        {
            return list( "", "");
        }
        else
        {
            int index = type.indexOf( File.separator);
            
            if( index == -1)
            {
                return list( type, "");
            }
            else //Second level is endpoint
            {
                // With '\' as File.separator, S1\E1\SG1 splits into server S1 and endPoint E1\SG1;
                // the private list joins them back into the key S1\E1\SG1 and so returns that
                // storage group's databases.
                return list( type.substring( 0, index), type.substring( index+ 1));
            }
        }
    }
    
    /**
     * Returns the cached child list for the rebuilt key, or null when no node has been added under
     * it.
     */
    private final Collection list( String server, String endPoint)
    {
        if( !this.bServerListLoaded)
        {
            this.listServers( this.event);
            // The flag is set only after listServers returns, so if that call throws, servers are
            // requested again on the next list call.
            this.bServerListLoaded = true;
        }
        
        // Only the server key is checked: once a server has any children cached, its hierarchy is
        // not requested again, even for a deeper key that is still empty.
        if( this.hmBackupNodes.get( server) == null)
        {
            list( server, this.event);//Retrieve hierarchy of annotation
        }
        
        // Rebuilds the same key that addBackupNode files the requested level under.
        String type = server;
        
        if( ( endPoint != null) && ( !"".equals( endPoint)))
        {
            type+= File.separator+ endPoint;
        }
                
        // The list stored in the map is handed out directly, so callers share it with the cache.
        return (Collection)this.hmBackupNodes.get( type);
    }
        
    /**
     * Get called when backup information come to BackupManager
     * @param server
     * @param endPoint
     * @param storageGroup
     * @param database
     */
    public final void addBackupNode( String server, String endPoint, String storageGroup, String database)
    {
        String type, sID;
        MSExchangeBackupManager$Node node;
        
        int iArrayListSize = 10;
        
        // The deepest non-empty level decides the node: a database goes under
        // server/endPoint/storageGroup, a storage group under server/endPoint, an endpoint under
        // server, and a server under the empty key. If all four are null or empty, nothing is
        // added.
        if( ( database != null) && ( !"".equals( database)))
        {
            // On Windows, addBackupNode(S1, E1, SG1, DB1) adds a DATABASE_TYPE node DB1 to the
            // list keyed S1\E1\SG1.
            type = server+ File.separator+ endPoint+ File.separator+ storageGroup;
            sID = database;
            node = new MSExchangeBackupManager$Node( "DATABASE_TYPE", sID);
        }
        else if( ( storageGroup != null) && ( !"".equals( storageGroup)))
        {
            type = server+ File.separator+ endPoint;
            sID = storageGroup;
            node = new MSExchangeBackupManager$Node( "STORAGE_GROUP_TYPE", sID);
        }
        else if( ( endPoint != null) && ( !"".equals( endPoint)))
        {
            type = server;
            
            sID = endPoint;
            node = new MSExchangeBackupManager$Node( "END_POINT_ANNOTATION_TYPE", sID);
        }
        else if( ( server != null) && ( !"".equals( server)))
        {
            type = "";
            
            sID = server;
            node = new MSExchangeBackupManager$Node( "SERVER_TYPE", sID);
        }
        else
        {
            return;
        }
                
        // A new list starts at capacity 10. Nodes are appended without looking for an existing
        // entry, so a repeated report adds a second node.
        Object obj = this.hmBackupNodes.get( type);
        if( obj == null)
        {
            ArrayList al = new ArrayList( iArrayListSize);
            al.add( node);
            
            this.hmBackupNodes.put( type, al);
        }
        else
        {
            Collection al = (Collection)obj;
            al.add( node);
        }
    }
}
