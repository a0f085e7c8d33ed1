package unnamed;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Vector;

/**
 * The live directory `path`, read through `root` ("" for the file system itself). Each entry's
 * path is `path`/NAME and its local path root + that. Entries come sorted by name.
 */
public class DirectoryEntry implements FileSnapshot {
   private final String root;
   private final String path;

   public DirectoryEntry(String root, String path) {
      this.root = root;
      this.path = path;
   }

   public String getRoot() {
      return this.root;
   }

   public Collection getEntries() {
      Vector entries = new Vector();
      String[] names = list(new File(this.root + this.path));
      for (int i = 0; i < names.length; i++) {
         String childPath = child(this.path, names[i]);
         File file = new File(this.root + childPath);
         boolean directory = file.isDirectory();
         entries.add(new FileEntry(names[i], childPath, this.root + childPath, directory ? 0L : file.length(), file.lastModified(), directory));
      }
      return entries;
   }

   /**
    * The names in the folder, sorted; none when it cannot be listed.
    */
   static String[] list(File dir) {
      String[] names = dir.list();
      if (names == null) {
         return new String[0];
      }
      Arrays.sort(names);
      return names;
   }

   static String child(String path, String name) {
      return path.endsWith("/") ? path + name : path + "/" + name;
   }
}
