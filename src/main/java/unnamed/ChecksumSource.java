package unnamed;

import java.io.IOException;

/**
 * Where the checksum file of a file's last backup comes from.
 */
public interface ChecksumSource {
   public byte[] getChecksumData() throws IOException;
}
