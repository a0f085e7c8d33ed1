import java.io.File;

import com.ixdaria.afc.lotus.LotusBackupManager;
import unnamed.FileNode;

/**
 * For the stand-in Domino folder args[0] (holding domino/data/notes.ini and the databases), prints
 * notes.ini's path and the transaction log path, then backs each database up into folder args[1].
 */
public class LotusExample {
   public static void main(String[] args) throws Exception {
      System.setProperty("lotus.standin", args[0]);
      LotusBackupManager domino = LotusBackupManager.getDominoInstance();
      System.out.println("notes.ini: " + domino.findNotesIni());
      System.out.println("translog: " + domino.getTranslogPath());
      String data = domino.getDataDir();
      FileNode[] dbs = domino.listDatabaseFiles("");
      for (int i = 0; i < dbs.length; i++) {
         String src = dbs[i].getPath();
         File dest = new File(args[1], src.substring(data.length() + 1));
         dest.getParentFile().mkdirs();
         System.out.println(src + " -> " + domino.backupDatabase(src, dest.getPath()));
      }
   }
}
