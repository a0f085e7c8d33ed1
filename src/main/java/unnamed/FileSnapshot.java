package unnamed;

import java.io.IOException;
import java.util.Collection;

/**
 * The files and folders of one directory, as FileEntry objects.
 */
public interface FileSnapshot {
   /**
    * Where the snapshot reads from; its subdirectories are read through the same root.
    */
   public String getRoot();

   public Collection getEntries() throws IOException;
}
