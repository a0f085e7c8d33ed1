/*
 * Raised by loadDLL in MSExchangeBackupManager when its library cannot be loaded; the no-argument
 * constructor takes its message from the shared resource under UNABLE_TO_LOAD_DLL.
 */
package com.ixdaria.afc.microsoft;

public class MSExchangeExpt$UnableToLoadLibrary extends MSExchangeExpt
{
    public MSExchangeExpt$UnableToLoadLibrary()
    {
        this( MSExchangeExpt.getRes().getMessage( MSExchangeRes.UNABLE_TO_LOAD_DLL));
    }
            
    public MSExchangeExpt$UnableToLoadLibrary( String msg)
    {
        super( msg);
    }

    public MSExchangeExpt$UnableToLoadLibrary( String msg, Throwable th)
    {
        super( msg, th);
    }
}
