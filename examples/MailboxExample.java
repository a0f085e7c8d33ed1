import java.io.File;

import com.ixdaria.afc.microsoft.*;
import unnamed.ErrorEvent;

/**
 * Lists a mailbox folder of the msexmbox stand-in (the folder -Dmsexmbox.standin names) down to
 * its messages, copies the first message to a local folder and restores it under another folder.
 * Arguments: folder (domain/MBX/user/...), local folder, folder to restore into.
 */
public class MailboxExample {
   /**
    * Null until list meets a message; depth-first order makes it the first message met.
    */
   private static String first;

   public static void main(String[] args) throws Exception {
      System.loadLibrary("msexmbox");
      MSExchangeMessageBackupEvent event = new MSExchangeMessageBackupEvent();
      event.addListener(new MSExchangeMessageBackupEvent$Listener() {
         // Info, warning and debug events are dropped.
         public void doInfo(ErrorEvent e) {}
         public void doWarn(ErrorEvent e) {}
         public void doError(ErrorEvent e) { System.out.println("error: " + e.getMessage()); }
         public void doDebug(ErrorEvent e) {}
      });
      MSExchangeMessageBackupManager mgr = MSExchangeMessageBackupManager.getInstance(event);
      list(mgr, args[0], "");
      if (first == null) {
         System.out.println("no message under " + args[0]);
         return;
      }
      File copy = mgr.getMailLocalCopyFile(first, args[1]);
      System.out.println("copied " + first + " to " + copy + " (" + copy.length() + " bytes)");
      // E.g. target "dom/MBX/bob/Inbox" and copy name "m1" give "dom/MBX/bob/Inbox/m1".
      String restored = args[2] + "/" + copy.getName();
      mgr.restoreMSExchangeMessage(restored, copy.getPath());
      System.out.println("restored as " + mgr.getSingleNode(restored) + " ("
                         + mgr.getExStreamSize(restored) + " bytes)");
   }

   private static void list(MSExchangeMessageBackupManager mgr, String path, String indent) throws Exception {
      ExMessageNodes nodes = mgr.list(path);
      for (int i = 0; i < nodes.size(); i++) {
         ExMessageNodes$Node node = (ExMessageNodes$Node)nodes.get(i);
         // Folders are walked into with three more spaces of indent; every node that is not a
         // folder is taken to be a message node.
         if (node.isDir()) {
            System.out.println(indent + node.getPath() + "/");
            list(mgr, node.getPath(), indent + "   ");
         }
         else {
            ExMessageNodes$ExMessageMailNode mail = (ExMessageNodes$ExMessageMailNode)node;
            System.out.println(indent + mail.getPath() + "  from " + mail.getSender() + " to " + mail.getTo()
                               + " \"" + mail.getSubject() + "\"" + (mail.hasAttachment() ? " [attachment]" : ""));
            if (first == null) {
               first = mail.getPath();
            }
         }
      }
   }
}
