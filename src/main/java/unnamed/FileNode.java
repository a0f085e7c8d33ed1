package unnamed;

/**
 * One file that a backup manager listed, by its full path.
 */
public class FileNode {
   private final String path;

   public FileNode(String path) {
      this.path = path;
   }

   public final String getPath() {
      return this.path;
   }
}
