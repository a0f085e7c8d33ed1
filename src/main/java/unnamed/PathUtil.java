package unnamed;

public class PathUtil {
   /**
    * The path up to its last '/', or null when it has none: "srv/MBX/user" gives "srv/MBX".
    */
   public static String getParent(String path) {
      int index = path.lastIndexOf('/');
      return index == -1 ? null : path.substring(0, index);
   }

   /**
    * A file name made from the whole path, for a temp file of that file: "/tmp/a/b.txt" gives
    * "_tmp_a_b.txt" and "C:\\a\\b.txt" gives "C__a_b.txt".
    */
   static String toTempName(String path) {
      return path.replace('/', '_').replace('\\', '_').replace(':', '_');
   }
}
