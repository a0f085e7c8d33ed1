import java.io.File;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import unnamed.BackupContext;
import unnamed.FileListActionPanel;
import unnamed.Selection;

/**
 * Shows a frame with the file-list panel listing the paths given on the command line; its Backup
 * button opens the confirm dialog.
 */
public class PanelExample {
   public static void main(final String[] args) {
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            Properties settings = new Properties();
            settings.setProperty("name", "Documents");
            FileListActionPanel panel = new FileListActionPanel(new BackupContext(new File("."), settings));
            panel.setSelection(new Selection(args));
            JFrame frame = new JFrame("Backup");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.getContentPane().add(panel);
            frame.setSize(400, 300);
            frame.setVisible(true);
         }
      });
   }
}
