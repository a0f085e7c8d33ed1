/*
 * A RequestBatch for deleted files whose constructor passes every argument unchanged to
 * RequestBatch and adds nothing else.
 */
package unnamed;

/**
 * Request batch of deleted files.
 */
public class DeletedFileBatch extends RequestBatch {
   public DeletedFileBatch(String serverName, String clientId, String ownerName, String clientName, int requestOption, AppContext context) {
      super(serverName, clientId, ownerName, clientName, requestOption, context);
   }
}
