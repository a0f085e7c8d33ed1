/*
 * Keeps event listeners in a growable vector and lets callers add, remove and read them;
 * getListeners hands out the live vector itself, not a copy.
 */
package unnamed;

import java.util.Collection;
import java.util.EventListener;
import java.util.Vector;

public abstract class AbstractEventSource implements EventSource {
   private Vector listeners = new Vector(5, 5);

   public final Collection getListeners() {
      return this.listeners;
   }

   public final void addListener(EventListener listener) {
      this.listeners.addElement(listener);
   }

   public final void removeListener(EventListener listener) {
      this.listeners.removeElement(listener);
   }
}
