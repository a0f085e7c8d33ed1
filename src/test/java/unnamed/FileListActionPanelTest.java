/*
 * Tests FileListActionPanel, a Swing panel that shows the selected paths and opens a
 * ConfirmDialog. The dialog's owner is the frame or dialog that holds the panel, and its prompt
 * names the backup set from the "name" setting. A panel outside any window opens no dialog.
 * Helpers poll all open windows for the dialog and walk component trees to read label and list
 * text and to find buttons by label.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class FileListActionPanelTest {
   /**
    * Two selected paths, expected as list rows in the panel and in the dialog opened by Backup.
    */
   private final Selection selection = new Selection(new String[]{"/home/ann/a.txt", "/home/ann/b"});

   private FileListActionPanel panel() {
      Properties settings = new Properties();
      settings.setProperty("name", "Docs");
      FileListActionPanel panel = new FileListActionPanel(new BackupContext(new File("."), settings));
      panel.setSelection(selection);
      return panel;
   }

   /**
    * Checks all windows every 50 ms until millis have passed and returns the first ConfirmDialog
    * on screen, or null.
    */
   private static ConfirmDialog shown(long millis) throws InterruptedException {
      for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
         for (Window w : Window.getWindows()) {
            if (w instanceof ConfirmDialog && w.isShowing())
               return (ConfirmDialog)w;
         }
      }
      return null;
   }

   /** The label's text, then the listed rows, of every component below c. */
   private static String text(Component c) {
      // Text is gathered depth first; each list row gets a leading space, so a panel with only a
      // list yields " /home/ann/a.txt /home/ann/b".
      String s = c instanceof JLabel ? ((JLabel)c).getText() : "";
      if (c instanceof JList)
         for (int i = 0; i < ((JList)c).getModel().getSize(); i++)
            s += " " + ((JList)c).getModel().getElementAt(i);
      if (c instanceof Container)
         for (Component child : ((Container)c).getComponents())
            s += text(child);
      return s;
   }

   /**
    * Depth-first search for the first button whose text equals label; returns null if none
    * matches.
    */
   private static AbstractButton button(Container c, String label) {
      for (Component child : c.getComponents()) {
         if (child instanceof AbstractButton && label.equals(((AbstractButton)child).getText()))
            return (AbstractButton)child;
         AbstractButton found = child instanceof Container ? button((Container)child, label) : null;
         if (found != null)
            return found;
      }
      return null;
   }

   @Test
   public void theBackupButtonOpensTheDialogOwnedByTheFrame() throws Exception {
      final FileListActionPanel panel = panel();
      final JFrame frame = new JFrame();
      frame.getContentPane().add(panel);
      assertEquals(" /home/ann/a.txt /home/ann/b", text(panel));
      // The click runs on the event thread through invokeLater, so the test thread does not wait
      // on it and can poll for the dialog.
      SwingUtilities.invokeLater(() -> button(panel, "Backup").doClick());
      ConfirmDialog dialog = shown(5000);
      assertSame(frame, dialog.getOwner());
      // The prompt quotes the "name" setting, followed by the selected paths.
      assertEquals("Back up \"Docs\"? /home/ann/a.txt /home/ann/b", text(dialog.getContentPane()));
      SwingUtilities.invokeAndWait(() -> button(dialog.getContentPane(), "Cancel").doClick());
      assertNull(shown(0));
      frame.dispose();
   }

   @Test
   public void aDialogOwnsTheConfirmDialogAndAPanelInNoWindowOpensNone() throws Exception {
      final FileListActionPanel loose = panel();
      // This panel is in no window, so showConfirmDialog is expected to show nothing within 300
      // ms.
      SwingUtilities.invokeAndWait(() -> loose.showConfirmDialog());
      assertNull(shown(300));
      final FileListActionPanel panel = panel();
      final JDialog owner = new JDialog();
      owner.getContentPane().add(panel);
      SwingUtilities.invokeLater(() -> panel.showConfirmDialog());
      ConfirmDialog dialog = shown(5000);
      assertSame(owner, dialog.getOwner());
      // Opened through showConfirmDialog, the dialog text is expected to be the prompt alone,
      // without the path rows.
      assertEquals("Back up \"Docs\"?", text(dialog.getContentPane()));
      SwingUtilities.invokeAndWait(() -> dialog.dispose());
      owner.dispose();
   }
}
