import unnamed.AppContext;
import unnamed.RequestBatch;

/**
 * Request batch of new files; RequestGenerator finds it by this name.
 */
public class sld extends RequestBatch {
   public sld(String serverName, String clientId, String ownerName, String clientName, int requestOption, AppContext context) {
      super(serverName, clientId, ownerName, clientName, requestOption, context);
   }
}
