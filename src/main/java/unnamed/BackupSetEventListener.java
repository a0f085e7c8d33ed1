package unnamed;

import java.util.EventListener;

/**
 * Receives the events of a backup set run, one method per event. Each event carries its text.
 */
public interface BackupSetEventListener extends EventListener {
   public void onLogInfo(ErrorEvent event);

   public void onLogWarn(ErrorEvent event);

   public void onLogError(ErrorEvent event);

   public void onLogServerInfo(ErrorEvent event);

   public void onLogServerWarn(ErrorEvent event);

   public void onNoMoreRequest(ErrorEvent event);

   /**
    * The user stopped the run.
    */
   public void onCancel(ErrorEvent event);
}
