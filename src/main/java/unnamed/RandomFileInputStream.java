/*
 * Presents a read-only RandomAccessFile as an InputStream, starting at offset 0. Reads and close
 * pass straight through, so the stream position is the file pointer.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Reads a file from its start through a RandomAccessFile.
 */
class RandomFileInputStream extends InputStream {
   private final RandomAccessFile file;

   RandomFileInputStream(File file) throws IOException {
      this.file = new RandomAccessFile(file, "r");
   }

   /**
    * Returns one byte as 0 to 255, or -1 at end of file.
    */
   public int read() throws IOException {
      return this.file.read();
   }

   public int read(byte[] buffer, int offset, int length) throws IOException {
      return this.file.read(buffer, offset, length);
   }

   public void close() throws IOException {
      this.file.close();
   }
}
