package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * A list of FileEntry kept on disk: the entries are appended to the file `name` in the folder,
 * and the AftDataFile `name`.idx holds a row per entry (name hash, entry offset). Removing marks
 * the row deleted, so an iterator that is still running skips it and nothing else moves.
 */
class PersistentFileList {
   private final File dataFile;
   private final FileListSerializer serializer;
   private final AftDataFile index;
   private RandomAccessStorage data;

   PersistentFileList(File dir, String name, FileListSerializer serializer, int rowLength) {
      this.dataFile = new File(dir, name);
      this.serializer = serializer;
      this.index = new AftDataFile(new File(dir, name + ".idx"), rowLength, new NameIndexRow(0, -1L));
   }

   /**
    * Starts the list empty, dropping what an earlier run left in the files.
    */
   public void open() throws IOException {
      this.dataFile.delete();
      AftDataFile.getDataFile(this.index).delete();
      this.data = new RandomAccessStorage(this.dataFile, "rw");
      this.index.open();
   }

   public void close() throws IOException {
      this.index.close();
      if (this.data != null) {
         this.data.close();
         this.data = null;
      }
   }

   public void add(String name, FileEntry entry) throws IOException {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      this.serializer.write(new DataOutputStream(bytes), entry);
      long offset = this.data.length();
      this.data.seek(offset);
      this.data.write(bytes.toByteArray());
      this.index.addRow(new NameIndexRow(name.hashCode(), offset));
   }

   /**
    * Every live entry whose name is the given one.
    */
   public Collection findByName(String name) throws IOException {
      Vector found = new Vector();
      for (Iterator rows = this.index.getAllRows().iterator(); rows.hasNext();) {
         NameIndexRow row = (NameIndexRow)rows.next();
         if (row.nameHash == name.hashCode()) {
            FileEntry entry = this.read(row);
            if (name.equals(entry.getName())) {
               found.add(entry);
            }
         }
      }
      return found;
   }

   /**
    * The entry must come from this list (its iterator or findByName).
    */
   public void remove(FileEntry entry) throws IOException {
      this.index.deleteRowAt(entry.row);
   }

   /**
    * Each step looks for the next live row from where the last one ended, so rows removed in the
    * meantime are skipped. An IOException while iterating is thrown as an IllegalStateException.
    */
   public Iterator iterator() {
      return new Iterator() {
         private int next = 0;
         private final NameIndexRow row = new NameIndexRow(0, -1L);

         public boolean hasNext() {
            try {
               return PersistentFileList.this.index.getNextRow(this.next, this.row) != -1;
            } catch (IOException e) {
               throw new IllegalStateException(e.getMessage(), e);
            }
         }

         public Object next() {
            try {
               int end = PersistentFileList.this.index.getNextRow(this.next, this.row);
               if (end == -1) {
                  throw new NoSuchElementException();
               }
               this.next = end;
               return PersistentFileList.this.read(this.row);
            } catch (IOException e) {
               throw new IllegalStateException(e.getMessage(), e);
            }
         }
      };
   }

   private FileEntry read(NameIndexRow row) throws IOException {
      this.data.seek(row.entryOffset);
      FileEntry entry = this.serializer.read(this.data);
      entry.row = row.getOffset();
      return entry;
   }
}
