/*
 * Gives backup set panels a layout of a scrolling list in the center and a Backup button below it.
 * setSelection keeps the selection and replaces the list's model with the one the subclass builds.
 * The button picks which confirm dialog to show, and subclasses supply the model and both dialogs.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Shows the selection of a backup set as a list, with a button that asks to confirm its backup.
 */
public abstract class BackupPanel extends JPanel {
   protected BackupContext context;
   private final JList list = new JList();
   private Selection selection;

   public BackupPanel(BackupContext context) {
      super(new BorderLayout());
      this.context = context;
      JButton backup = new JButton("Backup");
      backup.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // The selection is read at click time, so a later setSelection, or one with null,
            // changes which dialog runs.
            if (selection == null)
               showConfirmDialog();
            else
               showConfirmDialog(selection);
         }
      });
      add(new JScrollPane(this.list), BorderLayout.CENTER);
      add(backup, BorderLayout.SOUTH);
   }

   public void setSelection(Selection selection) {
      // The selection is stored before the model is built, so a click during createModel already
      // sees it.
      this.selection = selection;
      this.list.setModel(createModel(selection));
   }

   protected abstract PanelModel createModel(Selection selection);

   protected abstract void showConfirmDialog();

   protected abstract void showConfirmDialog(Selection selection);
}
