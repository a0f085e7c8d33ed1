package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The random access file under an AftDataFile or a file list.
 */
class RandomAccessStorage extends RandomAccessFile {
   RandomAccessStorage(File file, String mode) throws IOException {
      super(file, mode);
   }

   /**
    * Forces what was written to the disk.
    */
   public void flush() throws IOException {
      this.getFD().sync();
   }
}
