package com.ixdaria.afc.microsoft;

import java.util.EventListener;

import unnamed.ErrorEvent;

/**
 * Handlers split by severity. Each receives an ErrorEvent whose source is the firing
 * MSExchangeMessageBackupEvent.
 */
public interface MSExchangeMessageBackupEvent$Listener extends EventListener
{
    /**
     * Info messages
     * 
     * @param aaEvt
     */
    public void doInfo( ErrorEvent aaEvt);

    /**
     * Warning messages
     * 
     * @param aaEvt
     */
    public void doWarn( ErrorEvent aaEvt);
    
    /**
     * Error messages
     *
     * @param aaEvt
     */
    public void doError( ErrorEvent aaEvt);
    
    /**
     * Debug messages
     * 
     * @param aaEvt
     */
    public void doDebug( ErrorEvent aaEvt);
}
