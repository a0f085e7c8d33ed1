/*
 * write and read must keep exactly the same field order, because the stream carries no field names
 * or tags. FileEntry's row field is never written, so an entry that is read back keeps its default
 * of -1.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Writes a FileEntry's fields in a fixed order and reads them back. A string is a flag (false for
 * null) followed by its UTF text.
 */
public class FileListSerializer {
   public void write(DataOutput out, FileEntry entry) throws IOException {
      writeString(out, entry.getName());
      writeString(out, entry.getPath());
      writeString(out, entry.getLocalPath());
      out.writeLong(entry.getSize());
      out.writeLong(entry.getLastModified());
      out.writeBoolean(entry.isDirectory());
      writeString(out, entry.getBackupId());
      out.writeLong(entry.getBackupTime());
      out.writeLong(entry.getBackupSize());
      writeString(out, entry.getBackupChecksum());
      writeString(out, entry.getNewPath());
      out.writeInt(entry.getDeltaCount());
      out.writeInt(entry.getBlockSize());
   }

   public FileEntry read(DataInput in) throws IOException {
      // Java evaluates constructor arguments left to right, so the three strings are read as name,
      // path and localPath, followed by size, lastModified and directory, matching write.
      FileEntry entry = new FileEntry(readString(in), readString(in), readString(in), in.readLong(), in.readLong(), in.readBoolean());
      entry.setBackupId(readString(in));
      entry.setBackupTime(in.readLong());
      entry.setBackupSize(in.readLong());
      entry.setBackupChecksum(readString(in));
      entry.setNewPath(readString(in));
      entry.setDeltaCount(in.readInt());
      entry.setBlockSize(in.readInt());
      return entry;
   }

   /**
    * writeUTF accepts only strings whose modified UTF-8 form fits in 65535 bytes and throws
    * UTFDataFormatException for a longer one.
    */
   private static void writeString(DataOutput out, String s) throws IOException {
      out.writeBoolean(s != null);
      if (s != null) {
         out.writeUTF(s);
      }
   }

   private static String readString(DataInput in) throws IOException {
      // A false flag gives null without reading any text, so an empty string and null stay
      // distinct.
      return in.readBoolean() ? in.readUTF() : null;
   }
}
