package unnamed;

public class PathUtil {
   /**
    * The path up to its last '/', or null when it has none: "srv/MBX/user" gives "srv/MBX".
    */
   public static String getParent(String path) {
      int index = path.lastIndexOf('/');
      return index == -1 ? null : path.substring(0, index);
   }
}
