package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * The directory `path` as the previous backup keeps it under the folder `root`: file NAME is
 * root + path + "/NAME", or NAME.zip whose first entry is NAME. NAME.chk beside it is the checksum
 * file of that backup, named by the entry's backup checksum, and is no entry itself. An entry's
 * last-modified time is the stored file's, and its size and backup size are the original size.
 */
public class SubDirectorySnapshot implements FileSnapshot {
   private final String root;
   private final String path;

   public SubDirectorySnapshot(String root, String path) {
      this.root = root;
      this.path = path;
   }

   public String getRoot() {
      return this.root;
   }

   public Collection getEntries() throws IOException {
      Vector entries = new Vector();
      File dir = new File(this.root + this.path);
      String[] names = DirectoryEntry.list(dir);
      for (int i = 0; i < names.length; i++) {
         File file = new File(dir, names[i]);
         String name = names[i];
         long size = file.isDirectory() ? 0L : file.length();
         if (file.isFile() && name.endsWith(".chk")) {
            String base = name.substring(0, name.length() - 4);
            if (new File(dir, base).isFile() || new File(dir, base + ".zip").isFile()) {
               continue;
            }
         }
         if (file.isFile() && name.endsWith(".zip")) {
            ZipEntry zipped = firstEntry(file);
            if (zipped != null && zipped.getName().equals(name.substring(0, name.length() - 4))) {
               name = zipped.getName();
               size = zipped.getSize();
            }
         }
         FileEntry entry = new FileEntry(name, DirectoryEntry.child(this.path, name), file.getPath(), size, file.lastModified(), file.isDirectory());
         entry.setBackupSize(size);
         if (file.isFile() && new File(dir, name + ".chk").isFile()) {
            entry.setBackupChecksum(name + ".chk");
         }
         entries.add(entry);
      }
      return entries;
   }

   /**
    * The first entry of the zip file, or null when it is no zip file or an empty one.
    */
   private static ZipEntry firstEntry(File file) throws IOException {
      try (ZipFile zip = new ZipFile(file)) {
         Enumeration zipEntries = zip.entries();
         return zipEntries.hasMoreElements() ? (ZipEntry)zipEntries.nextElement() : null;
      } catch (ZipException e) {
         return null;
      }
   }
}
