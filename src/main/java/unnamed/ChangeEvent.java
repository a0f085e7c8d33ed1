package unnamed;

import java.util.EventObject;

/**
 * Tells a BackupSetChangeListener that its backup set changed.
 */
public class ChangeEvent extends EventObject {
   public ChangeEvent(Object source) {
      super(source);
   }
}
