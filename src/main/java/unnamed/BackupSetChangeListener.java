/*
 * Listener interface with one callback that receives a ChangeEvent.
 */
package unnamed;

import java.util.EventListener;

public interface BackupSetChangeListener
    extends EventListener
{
    public abstract void onChange(ChangeEvent changeevent);
}
