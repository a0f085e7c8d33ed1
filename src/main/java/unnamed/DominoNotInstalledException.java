/*
 * Checked exception whose fixed message says that Domino is not installed.
 */
package unnamed;

public class DominoNotInstalledException extends Exception {
   public DominoNotInstalledException() {
      super("Domino is not installed");
   }
}
