/*
 * Adds nothing to RequestBatch, so a moved-files batch is built, sized and queued like any other
 * batch.
 */
package unnamed;

/**
 * Request batch of moved files.
 */
public class MovedFileBatch extends RequestBatch {
   public MovedFileBatch(String serverName, String clientId, String ownerName, String clientName, int requestOption, AppContext context) {
      super(serverName, clientId, ownerName, clientName, requestOption, context);
   }
}
