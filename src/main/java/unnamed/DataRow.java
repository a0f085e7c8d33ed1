package unnamed;

import java.io.IOException;

/**
 * One fixed-length row of an AftDataFile, found by its offset in the file. read and write seek to
 * that offset themselves. The row handed to the file's constructor makes the rows it reads into.
 */
abstract class DataRow {
   private int offset;

   public void setOffset(int offset) {
      this.offset = offset;
   }

   public int getOffset() {
      return this.offset;
   }

   public abstract DataRow createRow() throws IOException;

   public abstract void write(RandomAccessStorage storage) throws IOException;

   public abstract void read(RandomAccessStorage storage) throws IOException;

   /**
    * Flags the row on disk, leaving it in place.
    */
   public abstract void markDeleted(RandomAccessStorage storage) throws IOException;

   public abstract boolean isDeleted();
}
