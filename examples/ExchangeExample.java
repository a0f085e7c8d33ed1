import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.regex.Pattern;

import com.ixdaria.afc.microsoft.MSExchangeBackupEvent;
import com.ixdaria.afc.microsoft.MSExchangeBackupEvent$Adapter;
import com.ixdaria.afc.microsoft.MSExchangeBackupManager;
import com.ixdaria.afc.microsoft.MSExchangeBackupManager$BackupOption;
import com.ixdaria.afc.microsoft.MSExchangeBackupManager$Node;

import unnamed.ErrorEvent;

/**
 * Lists the servers, end points, storage groups and databases of the Exchange stand-in folder
 * args[0], then backs up the first database and its storage group's logs into the folder args[1],
 * printing each event.
 */
public class ExchangeExample {
   /**
    * Stays null until print meets a database; [0] is the parent path joined by File.separator and
    * [1] the database id.
    */
   private static String[] first;

   public static void main(String[] args) throws Exception {
      System.loadLibrary("MSExchangeJNI");
      System.setProperty("msexchange.standin", args[0]);
      MSExchangeBackupEvent event = new MSExchangeBackupEvent();
      event.addListener(new MSExchangeBackupEvent$Adapter() {
         public void doInfo(ErrorEvent evt) {
            System.out.println("  info: " + evt.getMessage());
         }

         public void doError(ErrorEvent evt) {
            System.out.println("  error: " + evt.getMessage());
         }
      });
      MSExchangeBackupManager mgr = MSExchangeBackupManager.getInstance(event);
      print(mgr, "", 0);
      if (first == null) {
         System.out.println("no database found");
         return;
      }
      // The separator is quoted because "\" is special in a regex; e.g. "S1\EP\SG1" splits to
      // {"S1","EP","SG1"} when the database sits at the fourth level.
      String[] p = first[0].split(Pattern.quote(File.separator));
      MSExchangeBackupManager$BackupOption option = new MSExchangeBackupManager$BackupOption(p[0], p[1], p[2], first[1], args[1]);
      System.out.println("backup of database " + first[0] + File.separator + first[1]);
      mgr.backupDatabase(option);
      System.out.println("backup of the logs of " + first[0]);
      mgr.backupLog(option);
   }

   private static void print(MSExchangeBackupManager mgr, String path, int depth) {
      // A null list ends this branch without printing anything.
      Collection nodes = mgr.list(path);
      if (nodes == null) {
         return;
      }
      for (Iterator it = nodes.iterator(); it.hasNext();) {
         MSExchangeBackupManager$Node node = (MSExchangeBackupManager$Node)it.next();
         System.out.println("  ".repeat(depth) + node.getType() + " " + node.getId());
         // Database nodes are leaves; only the first one met in listing order is kept, and every
         // other type is walked into. At the top level the path gets no leading separator, so ""
         // and "S1" give "S1", then "S1" + separator + "EP".
         if (node.getType().equals("DATABASE_TYPE")) {
            if (first == null) {
               first = new String[]{path, node.getId()};
            }
         } else {
            print(mgr, path.length() == 0 ? node.getId() : path + File.separator + node.getId(), depth + 1);
         }
      }
   }
}
