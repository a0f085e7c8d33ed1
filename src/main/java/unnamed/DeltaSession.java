/*
 * Each fire method tags its message with a kind code from 0 to 3. fire wraps the message in one
 * ErrorEvent with this session as its source and hands that same event to every registered
 * listener.
 */
package unnamed;

import java.util.Iterator;

/**
 * Tells its DeltaListeners how one delta generation goes.
 */
public class DeltaSession extends AbstractEventSource {
   final void fireStarted(Object message) {
      this.fire(0, message);
   }

   final void fireProgress(Object message) {
      this.fire(1, message);
   }

   final void fireFinished(Object message) {
      this.fire(2, message);
   }

   final void fireError(Object message) {
      this.fire(3, message);
   }

   /**
    * Any code other than 0, 1 or 2 goes to doError, and each listener is cast to DeltaListener
    * before it is called.
    */
   private void fire(int kind, Object message) {
      ErrorEvent event = new ErrorEvent(this, message);
      for (Iterator i = this.getListeners().iterator(); i.hasNext(); ) {
         DeltaListener listener = (DeltaListener)i.next();
         if (kind == 0) {
            listener.onStarted(event);
         } else if (kind == 1) {
            listener.onProgress(event);
         } else if (kind == 2) {
            listener.onFinished(event);
         } else {
            listener.doError(event);
         }
      }
   }
}
