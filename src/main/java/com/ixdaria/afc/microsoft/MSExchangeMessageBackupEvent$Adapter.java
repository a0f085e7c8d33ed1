package com.ixdaria.afc.microsoft;

import unnamed.ErrorEvent;

/**
 * This class is the adapter class with empty handlers for the events
 * which can be listened to.
 */
public abstract class MSExchangeMessageBackupEvent$Adapter implements MSExchangeMessageBackupEvent$Listener
{
    /**
     * Info caught
     * 
     * @param aaEvt
     */
    public void doInfo( final ErrorEvent aaEvt)
    {
    }

    /**
     * Warn caught
     * 
     * @param aaEvt
     */
    public void doWarn( final ErrorEvent aaEvt)
    {
    }

    /**
     * Error caught
     * 
     * @param aaEvt
     */
    public void doError( final ErrorEvent aaEvt)
    {
    }

    /**
     * All information that is considering to be DEBUG
     * 
     * @param aaEvt
     */
    public void doDebug( final ErrorEvent aaEvt)
    {
    }
}
