import unnamed.AppContext;
import unnamed.RequestBatch;

/**
 * Request batch of updated files; RequestGenerator finds it by this name.
 */
public class eid extends RequestBatch {
   public eid(String serverName, String clientId, String ownerName, String clientName, int requestOption, AppContext context) {
      super(serverName, clientId, ownerName, clientName, requestOption, context);
   }
}
