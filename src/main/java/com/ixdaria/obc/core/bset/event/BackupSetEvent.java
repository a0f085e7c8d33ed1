package com.ixdaria.obc.core.bset.event;

import unnamed.AbstractEventSource;
import unnamed.BackupSetEventListener;
import unnamed.ErrorEvent;

/**
 * Event source of a backup set run. Each fire method hands its text to the matching method of
 * every BackupSetEventListener added; a Throwable gives its message.
 */
public class BackupSetEvent extends AbstractEventSource {
   private static final int LOG_INFO = 0;
   private static final int LOG_WARN = 1;
   private static final int LOG_ERROR = 2;
   private static final int SERVER_INFO = 3;
   private static final int SERVER_WARN = 4;
   private static final int NO_MORE_REQUEST = 5;
   private static final int CANCEL = 6;

   public void fireLogInfoEvent(String message) {
      this.fire(LOG_INFO, message);
   }

   public void fireLogWarnEvent(String message) {
      this.fire(LOG_WARN, message);
   }

   public void fireLogErrorEvent(Object message) {
      this.fire(LOG_ERROR, message);
   }

   public void fireLogServerInfoEvent(String message) {
      this.fire(SERVER_INFO, message);
   }

   public void fireLogServerWarnEvent(String message) {
      this.fire(SERVER_WARN, message);
   }

   public void fireNoMoreRequestEvent(String message) {
      this.fire(NO_MORE_REQUEST, message);
   }

   public void fireCancelEvent() {
      this.fire(CANCEL, null);
   }

   /**
    * Goes over a copy of the listeners, so a listener may add or remove listeners meanwhile.
    */
   private void fire(int kind, Object message) {
      ErrorEvent event = new ErrorEvent(this, message instanceof Throwable ? ((Throwable)message).getMessage() : message);
      Object[] listeners = this.getListeners().toArray();
      for (int i = 0; i < listeners.length; i++) {
         BackupSetEventListener listener = (BackupSetEventListener)listeners[i];
         switch (kind) {
            case LOG_INFO: listener.onLogInfo(event); break;
            case LOG_WARN: listener.onLogWarn(event); break;
            case LOG_ERROR: listener.onLogError(event); break;
            case SERVER_INFO: listener.onLogServerInfo(event); break;
            case SERVER_WARN: listener.onLogServerWarn(event); break;
            case NO_MORE_REQUEST: listener.onNoMoreRequest(event); break;
            default: listener.onCancel(event);
         }
      }
   }
}
