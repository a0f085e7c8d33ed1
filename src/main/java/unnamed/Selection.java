package unnamed;

/**
 * The paths picked for a backup.
 */
public class Selection {
   private final String[] paths;

   public Selection(String[] paths) {
      this.paths = paths;
   }

   public final String[] getPaths() {
      return this.paths;
   }
}
