package unnamed;

import java.io.IOException;

/**
 * A 12-byte row of a PersistentFileList's index: the hash of the entry's name (int) and the
 * entry's offset in the list's data file (long). A deleted row has the offset -1.
 */
class NameIndexRow extends DataRow {
   int nameHash;
   long entryOffset;

   NameIndexRow(int nameHash, long entryOffset) {
      this.nameHash = nameHash;
      this.entryOffset = entryOffset;
   }

   public DataRow createRow() {
      return new NameIndexRow(0, -1L);
   }

   public void write(RandomAccessStorage storage) throws IOException {
      storage.seek(this.getOffset());
      storage.writeInt(this.nameHash);
      storage.writeLong(this.entryOffset);
   }

   public void read(RandomAccessStorage storage) throws IOException {
      storage.seek(this.getOffset());
      this.nameHash = storage.readInt();
      this.entryOffset = storage.readLong();
   }

   public void markDeleted(RandomAccessStorage storage) throws IOException {
      this.entryOffset = -1L;
      storage.seek(this.getOffset() + 4);
      storage.writeLong(this.entryOffset);
   }

   public boolean isDeleted() {
      return this.entryOffset < 0L;
   }
}
