/*
 * Signals that no Notes installation was found, using a fixed message.
 */
package unnamed;

public class NotesNotInstalledException extends Exception {
   public NotesNotInstalledException() {
      super("Notes is not installed");
   }
}
