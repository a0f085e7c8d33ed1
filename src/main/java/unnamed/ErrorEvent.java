package unnamed;

import java.util.EventObject;

/**
 * Event carrying one message (a text or any object) from its source to the listeners.
 */
public class ErrorEvent extends EventObject {
   private final Object message;

   public ErrorEvent(Object source, Object message) {
      super(source);
      this.message = message;
   }

   public final Object getMessage() {
      return this.message;
   }
}
