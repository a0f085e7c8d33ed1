package unnamed;

import java.io.IOException;

/**
 * Opens the accessor of an AftDataFile and keeps its 16-byte header: the end offset of the rows
 * (an int), the row length (an int) and 8 zero bytes. A new or empty file gets a header whose end
 * offset is 16, i.e. no rows.
 */
class DataFileFlusher {
   static final int HEADER_LENGTH = 16;
   private final AftDataFile dataFile;
   private final boolean readOnly;

   DataFileFlusher(AftDataFile dataFile, boolean readOnly) throws IOException {
      this.dataFile = dataFile;
      this.readOnly = readOnly;
      RandomAccessStorage storage = AftDataFile.setAccessor(dataFile, new RandomAccessStorage(AftDataFile.getDataFile(dataFile), readOnly ? "r" : "rw"));
      if (storage.length() < HEADER_LENGTH) {
         AftDataFile.setEndOffset(dataFile, HEADER_LENGTH);
         this.flush();
      } else {
         storage.seek(0L);
         AftDataFile.setEndOffset(dataFile, storage.readInt());
      }
   }

   /**
    * Writes the header with the current end offset.
    */
   public void flush() throws IOException {
      if (this.readOnly) {
         return;
      }
      RandomAccessStorage storage = AftDataFile.getAccessor(this.dataFile);
      storage.seek(0L);
      storage.writeInt(AftDataFile.getEndOffset(this.dataFile));
      storage.writeInt(AftDataFile.getRowLength(this.dataFile));
      storage.writeLong(0L);
   }
}
