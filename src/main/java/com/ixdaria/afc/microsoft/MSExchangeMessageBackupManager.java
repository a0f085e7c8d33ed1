package com.ixdaria.afc.microsoft;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Vector;

import unnamed.PathUtil;
import unnamed.Platform;
import unnamed.StringUtil;

public class MSExchangeMessageBackupManager
{
    /**
     * Library name passed to System.loadLibrary. list also synchronizes on this constant, so list
     * calls on every instance in the JVM run one at a time.
     */
    private static final String JNI_LIBRARY = "msexmbox"; 
    /**
     * Separator for Exchange paths, fixed to '/' and independent of the File.separator used for
     * local files.
     */
    public static final char EXMAIL_SEPARATOR = '/';   
    private static final MSExMessageRes MSEXMESSAGE_RES = new MSExMessageRes();
            
    /**
     * Root should be ""
     */
    private static final String ROOT = "";
    
    /**
     * Set only after a load step completes without an exception; a failed load leaves it false, so
     * the next constructor call retries.
     */
    private static boolean bDllLoaded = false;

    /**
     * Handed to each native call that takes an event; it stays null when the public no-argument
     * constructor is used.
     */
    private MSExchangeMessageBackupEvent event = null;

    public native boolean isExchangeInstalled();
    
    public native String getMailboxType(String url, String baseUrl);
    
    public native long openMessage(String url);
    public native int  readMessage(long handle, byte[] data, int offset, int len);
    public native void closeMessage(long handle);

    private native void list( ExMessageNodes nodeList, MSExchangeMessageBackupEvent event );
    private native void listUser( ExMessageNodes nodeList, String connstr, MSExchangeMessageBackupEvent event );
    private native void listUserFiles( ExMessageNodes nodeList, String connstr, String username, MSExchangeMessageBackupEvent event );
    private native void listFiles( ExMessageNodes nodeList, String connstr, String username, String folder, MSExchangeMessageBackupEvent event );
    private native void listPublicFolders( ExMessageNodes nodelist, String connstr, MSExchangeMessageBackupEvent event );
    private native void listPublicFolderFiles( ExMessageNodes nodeList, String connstr, String folder, MSExchangeMessageBackupEvent event );
    private native void restoreMessage( String folder, String allFileName, String receivedby, MSExchangeMessageBackupEvent event );
    private native void restoreFolder( String path, String img, MSExchangeMessageBackupEvent event );
    public native void saveToLocal( String url, String path);
    public native boolean pathExist( String homeserver, String path);
    private native int getStreamSize( String url);
    private native void getSingleNode(ExMessageNodes nodelist, String connstr, String username, String path);
    private native void getSinglePublicNode(ExMessageNodes nodelist, String connstr, String path);
    private native void moveItem( String srcName, String destName );

    /**
     * This constructor skips loadDLL and leaves event null, so its native methods work only if
     * getInstance or the private constructor has already loaded the library in this JVM.
     */
    public MSExchangeMessageBackupManager()
    {
    }
    
    /**
     * Both names are relative Exchange paths; each gets the same store root, so the native move
     * receives two full URLs.
     */
    final public void moveExItem( String srcName, String destName ) 
    {
        //prefix both names with the url
        String encodedSrc = "file://./backofficestorage/" + srcName;
        String encodedDest = "file://./backofficestorage/" + destName;
        moveItem(encodedSrc, encodedDest);          
    }
    
    /**
     * Needs at least server/MBX/user/folder (four parts) or server/Public Folders/folder (three
     * parts); a shorter path with a known type, or an unknown second part, throws. A one-part path
     * skips every check and returns null. The first node the native lookup puts in the list is
     * returned, or null when it adds none.
     */
    final public ExMessageNodes$Node getSingleNode( final String sUrl ) throws MSExMessageExpt
    {
        ExMessageNodes$Node ret = null;
        String[] temp = StringUtil.split(sUrl,String.valueOf(EXMAIL_SEPARATOR));
        String url = "";
        
        //do a check to see if it has the tail Mailbox/folder we want
        //Exchange Server/MBX/user/Inbox/Drafts
        if( temp.length > 1)
        {     
            
            // For srv/MBX/u1/Inbox the parts are srv, MBX, u1 and Inbox; the length is 4, so the
            // native lookup gets srv as connection string, u1 as user, and the store root plus the
            // whole path.
            if( temp[1].equals("MBX"))
            {
                if( temp.length > 3)
                {
                    
                    ExMessageNodes nodelist = new ExMessageNodes();
                    url = "file://./backofficestorage/" + sUrl;
                    this.getSingleNode(nodelist, temp[0], temp[2], url);
                    if( nodelist.size() > 0)
                    {
                        ret = (ExMessageNodes$Node)nodelist.elementAt(0);
                    }
                }
                else
                    throw new MSExMessageExpt("[Error] Invalid Format Type");
            }
            else if( temp[1].equals("Public Folders"))
            {
                if( temp.length > 2)
                {
                    ExMessageNodes nodelist = new ExMessageNodes();
                    url = "file://./backofficestorage/" + sUrl;
                    this.getSinglePublicNode(nodelist, temp[0], url);
                    if( nodelist.size() > 0)
                    {
                        ret = (ExMessageNodes$Node)nodelist.elementAt(0);
                    }
                }
                else
                    throw new MSExMessageExpt("[Error] Invalid Format Type");
            }
            else
            {
                throw new MSExMessageExpt("[Error] Invalid Format Type");
            }
        }
        
        return ret;
    }
    
    /**
     * Like the local-copy methods, this puts URL= in front of the store root before the native
     * call.
     */
    final public int getExStreamSize( final String sUrl )
    {
       String url = "URL=file://./backofficestorage/" + sUrl;
       return getStreamSize ( url );
    }
    
    /**
     * Used by getInstance; it loads the library first, so a load failure stops construction before
     * the event is stored.
     */
    private MSExchangeMessageBackupManager( MSExchangeMessageBackupEvent event) throws MSExMessageExpt$UnableToLoadLibrary
    {
        loadDLL();
        
        this.event = event;
    }

    /**
     * The library is already loaded by the constructor; a false native install check throws
     * ExchangeNotInstalled instead of returning the manager.
     */
    static public final MSExchangeMessageBackupManager getInstance( MSExchangeMessageBackupEvent event) throws MSExMessageExpt$ExchangeNotInstalled, MSExMessageExpt$UnableToLoadLibrary
    {
        MSExchangeMessageBackupManager mgr = new MSExchangeMessageBackupManager( event);
        if( !mgr.isExchangeInstalled())
        {
            throw new MSExMessageExpt$ExchangeNotInstalled("[MSExchangeMessageBackupManager.isExchangeInstalled] Fail to install MS Exchange");
        }
        return mgr;
    }
    
    /**
     * On platforms other than Windows nothing is loaded, yet the flag is still set.
     * SecurityException and UnsatisfiedLinkError both become UnableToLoadLibrary with the same
     * message and the original cause, and the console line shows which of the two occurred.
     */
    static private final synchronized void loadDLL() throws MSExMessageExpt$UnableToLoadLibrary
    {
        if( bDllLoaded)
        {
            return;
        }
        
        try
        {
            if( Platform.isWindows)
            {
                System.loadLibrary( JNI_LIBRARY );
            }
        }
        catch( SecurityException e)
        {
            String sErrMsg = "[MSExchangeMessageBackupManager.loadDLL] Fail to start MS Exchange";
            System.out.println("[MSExchangeMessageBackupManager.loadDLL]SecurityException");
            throw new MSExMessageExpt$UnableToLoadLibrary( sErrMsg, e);
        }
        catch( UnsatisfiedLinkError e)
        {
            String sErrMsg = "[MSExchangeMessageBackupManager.loadDLL] Fail to start MS Exchange";
            System.out.println("[MSExchangeMessageBackupManager]UnsatisfiedLinkError");
            throw new MSExMessageExpt$UnableToLoadLibrary( sErrMsg, e);
        }
        bDllLoaded = true;
    }
    
    /**
     * Picks the home URL the native call works under: server/MBX/user for mailboxes, which needs
     * at least four parts, or server/Public Folders. It then asks the native side to create the
     * folder at the full prefixed path. For srv/Public Folders/A the home is root+srv/Public
     * Folders and the folder is root+srv/Public Folders/A. One-part paths and unknown types throw.
     */
    public final void createMSExchangeFolder( final String sPath) throws MSExMessageExpt
    {
        String[] temp;
        String url;
        temp = StringUtil.split( sPath, String.valueOf( EXMAIL_SEPARATOR ));
        String encoded;
        
        if( temp.length > 1)
        {
            if( temp[1].equals("MBX"))
            {
                if( temp.length > 3)
                {
                    url = "file://./backofficestorage/" +
                          temp[0]+ EXMAIL_SEPARATOR +
                          temp[1]+ EXMAIL_SEPARATOR +
                          temp[2];
                }
                else
                    throw new MSExMessageExpt("[Error] invalid path to create MSExchangeFolder");
            }
            else if( temp[1].equals("Public Folders"))
            {
                url = "file://./backofficestorage/" +
                      temp[0]+ EXMAIL_SEPARATOR +
                      temp[1];
            }
            else
            {
                throw new MSExMessageExpt("[Error] invalid path to create MSExchangeFolder");
            }
            
            encoded = "file://./backofficestorage/"+sPath;
            restoreFolder( url, encoded, this.event);    
        }
        else
        {
            throw new MSExMessageExpt("[Error] invalid path to create MSExchangeFolder");
        }
        
    }
    
    /** Restores a message, creating the missing folders along the path.
     * For MailBox Type:
     * fullfile Eg. server/MBX/user/Inbox/hello/A.eml
     * @param sFullFile File with the fully extended path
     * @param sLocalFileNameURL Local File
     * @throws MSExMessageExpt
     */
    public final void restoreMSExchangeMessage( final String sFullFile, final String sLocalFileNameURL ) throws MSExMessageExpt
    {
        
        String sDestPath="";
        String[] temp;
        //get the home url
        String sHomeUrl ="";
        //Exchange Server/MBX/user/Inbox/Drafts
        System.out.println( sFullFile );
        temp = StringUtil.split( sFullFile, String.valueOf( EXMAIL_SEPARATOR ));
        if( temp.length > 1)//at least Exchange Server/MBX
        {      
            System.out.println( sFullFile+ " "+ sLocalFileNameURL+ temp[1] );
            
            // A second part other than MBX or Public Folders, or a Public Folders path of only two
            // parts, falls through without a restore and without an exception.
            if( temp[1].equals("MBX"))//try to append the temp
            {
                if( temp.length > 3)//at least exchange server/MBX/user/  temp.length 4
                {
                     // The home URL is server/MBX/user under the store root; pathExist and the
                     // native restore calls are all made relative to it.
                     sHomeUrl = "file://./backofficestorage/" +
                                temp[0]+ EXMAIL_SEPARATOR +
                                temp[1]+ EXMAIL_SEPARATOR +
                                temp[2];
                    
                    System.out.println( "sConnStr: "+sHomeUrl );
                    //if the restore location does not exist
                    String sFullUrl = "file://./backofficestorage/"+sFullFile;
                    // If the full message URL already exists, the message is restored straight
                    // onto it. Otherwise each level below the user is walked so that the missing
                    // folders exist before the message is written.
                    if( !this.pathExist(sHomeUrl, sFullUrl ))
                    {
                        //temp is in the format of exchange server/MBX/user
                        sDestPath = sHomeUrl;
                        //check each level is valid from MBX/User
                        for( int i = 3; i < temp.length ; i++ )
                        {
                            // sDestPath grows by one part per pass, starting at index 3. For
                            // srv/MBX/u1/Inbox/new/A.eml (six parts), home/Inbox and
                            // home/Inbox/new are checked and created if absent, then the message
                            // is restored at home/Inbox/new/A.eml.
                            sDestPath+=EXMAIL_SEPARATOR +temp[i];
                            //when it came to the last one
                            if( i == temp.length - 1)
                            {
                                System.out.println( "Built sDestPath: "+sDestPath );
                                // The last part is always taken as the message name, and the loop
                                // order guarantees that its parent folders were created first.
                                restoreMessage( sHomeUrl, sDestPath, 
                                                sLocalFileNameURL, this.event);
                            }
                            else if(!this.pathExist(sHomeUrl, sDestPath))
                            {
                                System.out.println( "Building sDestPath: "+sDestPath );
                                restoreFolder( sHomeUrl, sDestPath, this.event);
                            }                            
                        }
                    }
                    else//it exists so just replace the file.
                    {            
                        System.out.println( "sDestPath: "+sFullUrl );
                        restoreMessage( sHomeUrl, sFullUrl, 
                                        sLocalFileNameURL, this.event);
                    }
                }
                else
                {
                    throw new MSExMessageExpt("[Error] invalid path to create MSExchangeMessage");
                }
            }
            else if( temp[1].equals("Public Folders"))
            {
                //MSExchange demo/Public Folders/a/b/c/d/e/f
                if( temp.length > 2)//at least exchange Server/Public Folders/a
                {
                    // The home is server/Public Folders and the walk starts at index 2, so the
                    // first folder below Public Folders is also checked and created if missing.
                    sHomeUrl = "file://./backofficestorage/" +
                                temp[0]+ EXMAIL_SEPARATOR+
                                temp[1];
                    //the path does not exist
                    String sFullUrl = "file://./backofficestorage/"+sFullFile;
                    if( !this.pathExist( sHomeUrl, sFullUrl) )
                    {
                        sDestPath = sHomeUrl;
                        //check each level is valid from public folder onwards
                        for( int i = 2; i < temp.length ; i++ )
                        {
                            sDestPath+=EXMAIL_SEPARATOR +temp[i];
                            if( i == temp.length - 1)//if it is the last one of the tree
                            {
                                restoreMessage( sHomeUrl, sDestPath, sLocalFileNameURL, this.event);
                            }
                            else if(!this.pathExist(sHomeUrl, sDestPath))
                            {
                                restoreFolder( sHomeUrl, sDestPath, this.event);
                            }                            
                        }
                    }
                    else//it exists so it is a replacement
                    {
                        restoreMessage( sHomeUrl, sFullUrl, sLocalFileNameURL, 
                                        this.event);
                    }
                }
            }
        }
        else
        {
            throw new MSExMessageExpt("[Error] invalid path to create MSExchangeMessage");
        }
    }
    
    /**
     * Lists the parent of path and returns the node whose getPath equals path exactly, or null.
     * When PathUtil.getParent gives null, the root is listed. Every call goes back to the native
     * listing; nothing is cached here.
     */
    public final ExMessageNodes$Node getNode( String path ) throws MSExMessageExpt
    {
        ExMessageNodes$Node returnNode =  null;
        
        String parentPath = PathUtil.getParent( path );

        Vector pathNodes;

        if(parentPath==null)
            parentPath = "";
        pathNodes = list(parentPath);
        
        for( int iLoop = 0 ; iLoop < pathNodes.size() ; iLoop++ )
        {
            returnNode =(ExMessageNodes$Node)pathNodes.elementAt(iLoop);
            if(returnNode.getPath().equals(path))
            {
                return returnNode;
            }
        }
        return null;
    }
    
    /**
     * Maps path depth to a native listing. The empty path lists servers; one part adds the type
     * nodes for that server without a native call; two parts list the public folders or every
     * user's mailbox. Three or more parts list one user's mailbox root (exactly three) or the
     * contents of a folder, with the full path prefixed as the URL. Unknown types throw.
     */
    public final ExMessageNodes list( String path ) throws MSExMessageExpt
    {
        ExMessageNodes exPathNodes;
        
        synchronized( JNI_LIBRARY)
        {
            // A fresh collection for each call, passed to the native routine and returned
            // afterwards.
            exPathNodes = new ExMessageNodes( ExMessageNodes.INIT_SIZE);
        
            if( path.equals( ROOT))
            {
                list( exPathNodes, this.event);
                return exPathNodes;
            }
            
            String separator = String.valueOf( EXMAIL_SEPARATOR );
            String[] temp = StringUtil.split( path, separator );
            String url, connstr, type, username;

            //top level node
            if( temp.length == 1 ) //server name
            {
                exPathNodes.addTypeNode( temp[0] );
                return exPathNodes;
            }
            else if( temp.length == 2 ) //server name + type
            {
                //use connection string Exchange Server
                connstr = temp[0];
                type = temp[1];
                if( type.equals( "Public Folders") )
                {
                    this.listPublicFolders( exPathNodes, connstr, this.event);
                    return exPathNodes;
                }
                else if( type.equals("MBX"))
                {
                    //path for list
                    this.listUser( exPathNodes, connstr, this.event ); //list MBX for all users
                    return exPathNodes;
                }
                else
                {
                    throw new MSExMessageExpt("[Error] Unexpected TYPE");
                }
            }
            else  //going to retrieve mailboxes and public folders as well as get folders insider the mailbox
            {
                //use connection string e.g. Exchange Server
                connstr = temp[0];
                type = temp[1];
                if( type.equals("Public Folders"))
                {
                    url = "file://./backofficestorage/" +
                          path;
                    this.listPublicFolderFiles( exPathNodes, connstr, url, this.event);
                }
                else if( type.equals("MBX") )
                {
                    if( temp.length == 3 )
                    {
                        username = temp[2];
                        // For srv/MBX/u1 only the user name goes to the native call; for
                        // srv/MBX/u1/Inbox the user and the full prefixed URL go to listFiles.
                        this.listUserFiles( exPathNodes, connstr, 
                                            username, this.event);
                    }
                    else
                    {
                        username = temp[2];
                        url = "file://./backofficestorage/" +
                              path;
                        this.listFiles( exPathNodes, connstr, username, url, this.event );
                    }
                }
                else
                {
                        throw new MSExMessageExpt("[Error] Unexpected TYPE");
                }
            }
        }
        
        return exPathNodes;
    }
    
    //=======================================
    //This method copies a file from Exchange Server into a local location.
    //@file the current file to be read and copied into a local temp location
    //@location the location it is stored under
    //@return the newly created local file
    public final File getMailLocalCopyFile(final String sFile, final String sLocation)//exchange/mbx/abccompany/inbox/eml || path
    {
        String url = "URL=file://./backofficestorage/" + sFile;
        
        // The local file name is the part after the last '/', so srv/MBX/u1/Inbox/A.eml is saved
        // as sLocation, File.separator, A.eml. A path without '/' keeps the whole string, because
        // lastIndexOf gives -1 and the substring starts at 0.
        String sSub = sFile.substring( sFile.lastIndexOf('/')+1, sFile.length());
        saveToLocal( url, sLocation +File.separator+ sSub);
        // Returns the File for the expected path whether or not it exists; getMailLocalCopyStream
        // instead returns null when the file is missing.
        return new File ( sLocation +File.separator+ sSub );     
    } 
    
     public final FileInputStream getMailLocalCopyStream( final String sFile, final String sLocation) throws MSExMessageExpt, FileNotFoundException {
     //exchange/mbx/abccompany/inbox/eml || path
         String url = "URL=file://./backofficestorage/" + sFile;
         
         String sSub = sFile.substring(sFile.lastIndexOf('/') + 1,sFile.length());
         saveToLocal(url, sLocation + File.separator + sSub);
         File file = new File(sLocation + File.separator + sSub);
         // Returns null rather than throwing when the native copy produced no file; the caller
         // owns the open stream and must close it.
         if (file.exists()) {
             return new FileInputStream(file);
         }
         else {
             return null;
         }

     }  
   
    /**
     * Manual entry point: restores one mailbox message from a local .eml file and prints the
     * message of any exception.
     */
    public static final void main(String[] args)
    {
        System.out.println("Start" );
        //test restoring a message
        try {
            MSExchangeMessageBackupEvent bkup = new MSExchangeMessageBackupEvent();
            MSExchangeMessageBackupManager mgr = MSExchangeMessageBackupManager.getInstance(bkup);
            mgr.restoreMSExchangeMessage("mail.example/MBX/euser234/Inbox/testing/euser2.eml", "D:\\abc.eml");
        } 
        catch ( Exception ex ) {
            System.out.println( ex.getMessage() );
        }
    }
}
