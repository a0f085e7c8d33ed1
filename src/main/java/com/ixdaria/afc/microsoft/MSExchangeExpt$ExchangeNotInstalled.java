package com.ixdaria.afc.microsoft;

/**
 * Thrown when MS Exchange is not installed on this machine.
 */
public class MSExchangeExpt$ExchangeNotInstalled extends MSExchangeExpt
{
    /**
     * Takes its message from the EXCHANGE_NOT_INSTALLED resource text.
     */
    public MSExchangeExpt$ExchangeNotInstalled()
    {
        this( MSExchangeExpt.getRes().getMessage( MSExchangeRes.EXCHANGE_NOT_INSTALLED));
    }
    
    public MSExchangeExpt$ExchangeNotInstalled( String msg)
    {
        super( msg);
    }

    public MSExchangeExpt$ExchangeNotInstalled( String msg, Throwable th)
    {
        super( msg, th);
    }
}
