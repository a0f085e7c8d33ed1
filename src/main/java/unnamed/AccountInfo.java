package unnamed;

/**
 * The account on the backup server: the server as host:port and the client's id there.
 */
public class AccountInfo {
   private final String serverName;
   private final String clientId;

   public AccountInfo(String serverName, String clientId) {
      this.serverName = serverName;
      this.clientId = clientId;
   }

   public String getServerName() {
      return this.serverName;
   }

   public String getClientId() {
      return this.clientId;
   }
}
