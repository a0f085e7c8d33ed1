package unnamed;

import java.util.EventListener;

/**
 * Something that listeners can be added to and removed from.
 */
public interface EventSource {
   public void addListener(EventListener listener);

   public void removeListener(EventListener listener);
}
