/*
 * Holds one server flag, fixed at construction: whether delta-block backups are allowed.
 */
package unnamed;

/**
 * What the backup server allows.
 */
public class ServerSettings {
   private final boolean deltaBlockEnabled;

   public ServerSettings(boolean deltaBlockEnabled) {
      this.deltaBlockEnabled = deltaBlockEnabled;
   }

   public boolean isDeltaBlockEnabled() {
      return this.deltaBlockEnabled;
   }
}
