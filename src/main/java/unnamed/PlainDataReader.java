/*
 * Streams a file's bytes and counts them against the size given up front, so getProgress can
 * report a percentage. Here checksum and signature are null. HashedDataReader overrides them.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A file's bytes as they are, with no digests.
 */
public class PlainDataReader implements DataReader {
   private final InputStream in;
   private final long size;
   /**
    * Only positive reads add to the count, so the -1 end-of-stream result never lowers it.
    */
   private long count = 0L;

   public PlainDataReader(String path, long size) throws IOException {
      this.in = new FileInputStream(path);
      this.size = size;
   }

   public int read(byte[] buffer, int offset, int length) throws IOException {
      int n = this.in.read(buffer, offset, length);
      if (n > 0) {
         this.count += n;
      }
      return n;
   }

   public final float getProgress() {
      // A size of 0 or less reports 100. The result is capped, so reading 150 bytes of a stated
      // 100 still gives 100.
      return this.size <= 0L ? 100.0F : Math.min(100.0F, this.count * 100.0F / this.size);
   }

   public String getChecksum() {
      return null;
   }

   public String getSignature() {
      return null;
   }

   public final void close() throws IOException {
      this.in.close();
   }
}
