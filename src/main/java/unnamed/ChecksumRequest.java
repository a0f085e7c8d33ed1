package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the backup server (serverName is its host:port) for the checksum file kept with the
 * named backup of path: GET /checksum?client=..&owner=..&backup=..&path=.. over HTTP.
 */
public class ChecksumRequest implements ChecksumSource {
   private final URL url;

   public ChecksumRequest(String serverName, String clientId, String ownerName, String backup, String path, int option, AppContext context) throws IOException {
      this.url = new URL("http://" + serverName + "/checksum?client=" + encode(clientId) + "&owner=" + encode(ownerName) + "&backup=" + encode(backup) + "&path=" + encode(path));
   }

   private static String encode(String s) {
      return URLEncoder.encode(s, java.nio.charset.StandardCharsets.UTF_8);
   }

   /**
    * The answer's body; any answer but 200 is an IOException.
    */
   public final byte[] getChecksumData() throws IOException {
      HttpURLConnection connection = (HttpURLConnection)this.url.openConnection();
      try {
         if (connection.getResponseCode() != 200) {
            throw new IOException("HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
         }
         InputStream in = connection.getInputStream();
         try {
            return in.readAllBytes();
         } finally {
            in.close();
         }
      } finally {
         connection.disconnect();
      }
   }
}
