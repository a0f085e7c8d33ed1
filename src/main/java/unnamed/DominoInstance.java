/*
 * Adapts the Domino natives of LotusBackupManager to the names used here. Each method forwards its
 * arguments to one inherited call and returns its result unchanged. listFileNodes is the
 * exception, since it wraps each returned path in a FileNode.
 */
package unnamed;

import com.ixdaria.afc.lotus.LotusBackupManager;

/**
 * The Domino installation, served by the Domino natives of LotusBackupManager.
 */
public class DominoInstance extends LotusBackupManager {
   public DominoInstance() {
   }

   public String getDataDir() {
      return getDominoDataDir();
   }

   public String getAppDir() {
      return getDominoAppDir();
   }

   public FileNode[] listFileNodes(String user, String passwd) {
      // The FileNode array has the same length and order as the native list.
      String[] files = listDominoFiles(user, passwd);
      FileNode[] nodes = new FileNode[files.length];
      for (int i = 0; i < files.length; i++) {
         nodes[i] = new FileNode(files[i]);
      }
      return nodes;
   }

   public String backupDatabase(String src, String dest) {
      return backupDominoDB(src, dest);
   }

   /**
    * The native copies the whole log, so beginSENum is not passed on.
    */
   public String copyLogFile(String user, String passwd, String logName, long beginSENum) {
      return copyDominoFile(user, passwd, logName);
   }

   public String spoolArchiveLogs(String user, String passwd) {
      return spoolDominoArchiveLogs(user, passwd);
   }

   public String getEnvironmentValue(String envar) {
      return getDominoEnvironmentString(envar);
   }
}
