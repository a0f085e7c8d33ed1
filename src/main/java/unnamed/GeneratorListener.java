package unnamed;

/**
 * A RequestGenerator's listener on the backup set's events: the user's cancel stops the generator.
 */
public class GeneratorListener implements BackupSetEventListener {
   private final RequestGenerator generator;

   public GeneratorListener(RequestGenerator generator) {
      this.generator = generator;
   }

   public void onCancel(ErrorEvent event) {
      RequestGenerator.setCancelled(this.generator, true);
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
