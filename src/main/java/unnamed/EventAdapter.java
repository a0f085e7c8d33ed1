/*
 * Gives empty bodies for four callbacks that each take an ErrorEvent, so a subclass overrides only
 * the ones it needs.
 */
package unnamed;

public abstract class EventAdapter
    implements DeltaListener
{

    public void doError(ErrorEvent errorevent)
    {
    }

    public void onStarted(ErrorEvent errorevent)
    {
    }

    public void onFinished(ErrorEvent errorevent)
    {
    }

    public void onProgress(ErrorEvent errorevent)
    {
    }

    public EventAdapter()
    {
    }
}
