import unnamed.AppContext;
import unnamed.RequestBatch;

/**
 * Request batch of the final stage; RequestGenerator finds it by this name.
 */
public class hid extends RequestBatch {
   public hid(String serverName, String clientId, String ownerName, String clientName, int requestOption, AppContext context) {
      super(serverName, clientId, ownerName, clientName, requestOption, context);
   }
}
