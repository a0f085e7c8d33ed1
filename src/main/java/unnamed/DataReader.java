package unnamed;

import java.io.IOException;

/**
 * Reads a file's data for a backup request.
 */
public interface DataReader {
   /**
    * Like InputStream.read: the count of bytes read, or -1 at the end.
    */
   public int read(byte[] buffer, int offset, int length) throws IOException;

   /**
    * Percent of the file read so far.
    */
   public float getProgress();

   /**
    * Digest of what was read, or null when this reader makes none.
    */
   public String getChecksum();

   public String getSignature();

   public void close() throws IOException;
}
