package unnamed;

import java.io.ByteArrayInputStream;

/**
 * Reads a checksum file that was fetched from the backup server.
 */
public class ChecksumStream extends ByteArrayInputStream {
   public ChecksumStream(byte[] data) {
      super(data);
   }
}
