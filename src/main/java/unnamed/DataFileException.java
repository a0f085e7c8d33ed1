package unnamed;

import java.io.IOException;

/**
 * A row file or file list used in a way its state does not allow, e.g. before it is opened.
 */
public class DataFileException extends IOException {
   public DataFileException(String message) {
      super(message);
   }
}
