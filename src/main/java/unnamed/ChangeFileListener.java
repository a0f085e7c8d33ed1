package unnamed;

/**
 * Listens to the backup set while a change list is made: a cancel aborts it, and the walk stops
 * at its next check. The other events are not its concern.
 */
class ChangeFileListener implements BackupSetEventListener {
   private final BackupSetChangeFile changeFile;

   ChangeFileListener(BackupSetChangeFile changeFile) {
      this.changeFile = changeFile;
   }

   public void onCancel(ErrorEvent event) {
      this.changeFile.aborted = true;
   }

   public void onLogInfo(ErrorEvent event) {
   }

   public void onLogWarn(ErrorEvent event) {
   }

   public void onLogError(ErrorEvent event) {
   }

   public void onLogServerInfo(ErrorEvent event) {
   }

   public void onLogServerWarn(ErrorEvent event) {
   }

   public void onNoMoreRequest(ErrorEvent event) {
   }
}
