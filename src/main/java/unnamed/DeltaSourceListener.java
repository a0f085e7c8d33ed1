package unnamed;

/**
 * Passes the errors and progress of a RequestGenerator's delta generations to its backup set
 * events, as log lines.
 */
public class DeltaSourceListener extends EventAdapter {
   private final RequestGenerator generator;

   public DeltaSourceListener(RequestGenerator generator) {
      this.generator = generator;
   }

   public void doError(ErrorEvent event) {
      RequestGenerator.getEventSource(this.generator).fireLogErrorEvent(event.getMessage());
   }

   public void onProgress(ErrorEvent event) {
      RequestGenerator.getEventSource(this.generator).fireLogInfoEvent(String.valueOf(event.getMessage()));
   }
}
