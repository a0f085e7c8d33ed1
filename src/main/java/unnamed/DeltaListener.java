package unnamed;

import java.util.EventListener;

/**
 * Receives the events of a delta generation.
 */
public interface DeltaListener extends EventListener {
   public void doError(ErrorEvent event);

   public void onStarted(ErrorEvent event);

   public void onFinished(ErrorEvent event);

   public void onProgress(ErrorEvent event);
}
