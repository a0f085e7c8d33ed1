/*
 * Maps plain method names onto the Notes calls inherited from LotusBackupManager. Each method
 * passes its arguments to one inherited call and returns that call's result unchanged.
 * listFileNodes is the exception: it wraps each listed path in a FileNode.
 */
package unnamed;

import com.ixdaria.afc.lotus.LotusBackupManager;

/**
 * The Notes installation, served by the Notes natives of LotusBackupManager.
 */
public class NotesInstance extends LotusBackupManager {
   public NotesInstance() {
   }

   public String getDataDir() {
      return getNotesDataDir();
   }

   public String getAppDir() {
      return getNotesAppDir();
   }

   /**
    * Builds one FileNode per listed name, in the order the inherited listing returns them.
    */
   public FileNode[] listFileNodes(String user, String passwd) {
      String[] files = listNotesFiles(user, passwd);
      FileNode[] nodes = new FileNode[files.length];
      for (int i = 0; i < files.length; i++) {
         nodes[i] = new FileNode(files[i]);
      }
      return nodes;
   }

   public String backupDatabase(String src, String dest) {
      return backupNotesDB(src, dest);
   }

   /**
    * The native copies the whole log, so beginSENum is not passed on.
    */
   public String copyLogFile(String user, String passwd, String logName, long beginSENum) {
      return copyNotesFile(user, passwd, logName);
   }

   public String spoolArchiveLogs(String user, String passwd) {
      return spoolNotesArchiveLogs(user, passwd);
   }

   public String getEnvironmentValue(String envar) {
      return getNotesEnvironmentString(envar);
   }
}
