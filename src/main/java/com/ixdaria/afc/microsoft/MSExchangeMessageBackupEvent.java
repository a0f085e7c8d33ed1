/*
 * Dispatches info, warning, error and debug messages to registered listeners. Each fire method
 * wraps the message in one ErrorEvent with this object as source, then hands that event, in
 * registration order, to the matching handler of every listener.
 */
package com.ixdaria.afc.microsoft;

import java.util.EventListener;
import java.util.Iterator;
import java.util.LinkedList;

import unnamed.ErrorEvent;
import unnamed.EventSource;

public class MSExchangeMessageBackupEvent implements EventSource
{
    private static final MSExMessageRes MSEXMSG_RES = new MSExMessageRes();
    /**
     * Listeners are stored as plain EventListener, but each fire method casts them to
     * MSExchangeMessageBackupEvent$Listener, so any other listener type fails with
     * ClassCastException when an event fires.
     */
    private LinkedList llListeners = new LinkedList();

    public MSExchangeMessageBackupEvent()
    {
        super();
    }

    final public void fireInfoEvent( Object msg)
    {
        // One event object is shared by all listeners of a single fire call.
        ErrorEvent evt = new ErrorEvent( this, msg);
        Iterator itLs = this.llListeners.iterator();
        
        while (itLs.hasNext())
        {
            ((MSExchangeMessageBackupEvent$Listener)itLs.next()).doInfo( evt);
        }        
    }

    final public void fireWarnEvent( Object msg)
    {
        ErrorEvent evt = new ErrorEvent( this, msg);
        Iterator itLs = this.llListeners.iterator();
        
        while (itLs.hasNext())
        {
            ((MSExchangeMessageBackupEvent$Listener)itLs.next()).doWarn( evt);
        }        
    }

    final public void fireErrorEvent( Object msg)
    {
        ErrorEvent evt = new ErrorEvent( this, msg);
        Iterator itLs = this.llListeners.iterator();
        
        while (itLs.hasNext())
        {
            ((MSExchangeMessageBackupEvent$Listener)itLs.next()).doError( evt);
        }        
    }

    final public void fireDebugEvent( Object msg)
    {
        ErrorEvent evt = new ErrorEvent( this, msg);
        Iterator itLs = this.llListeners.iterator();
        
        while (itLs.hasNext())
        {
            ((MSExchangeMessageBackupEvent$Listener)itLs.next()).doDebug( evt);
        }
    }
    
    /**
     * Duplicates are kept, so a listener added twice is called twice per event; removeListener
     * drops only the first matching entry.
     */
    final public void addListener( EventListener ls)
    {
        this.llListeners.add( ls);
    }
    
    final public void removeListener( EventListener ls)
    {
        this.llListeners.remove( ls);
    }
    
    final public void removeAllListeners()
    {
        this.llListeners.clear();
    }
    
}
