package unnamed;

import com.ixdaria.obc.core.ObcRes;

/**
 * The running client: the account on the backup server, that server's settings and the one shared
 * set of texts.
 */
public class AppContext {
   private static final ObcRes RES = new ObcRes();
   private final AccountInfo accountInfo;
   private final ServerSettings serverSettings;

   public AppContext(AccountInfo accountInfo, ServerSettings serverSettings) {
      this.accountInfo = accountInfo;
      this.serverSettings = serverSettings;
   }

   public static ObcRes getResources() {
      return RES;
   }

   public static ObcRes getObcRes() {
      return RES;
   }

   public AccountInfo getAccountInfo() {
      return this.accountInfo;
   }

   public ServerSettings getServerSettings() {
      return this.serverSettings;
   }
}
