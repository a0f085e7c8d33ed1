/*
 * Four constructors, for a Dialog or a Frame owner and with or without a selection, each call the
 * modal JDialog constructor and then share build. build puts the question with the backup set's
 * name at the top, the selection's paths in a scrolled list in the middle and the two buttons at
 * the bottom.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Modal dialog asking to confirm the backup of a backup set, listing the selection's paths when
 * there is one. OK and Cancel both close it.
 */
public class ConfirmDialog extends JDialog implements ActionListener {
   public ConfirmDialog(Dialog owner, BackupContext context, AppConfig config) {
      this(owner, context, config, null);
   }

   public ConfirmDialog(Frame owner, BackupContext context, AppConfig config) {
      this(owner, context, config, null);
   }

   public ConfirmDialog(Dialog owner, BackupContext context, AppConfig config, Selection selection) {
      super(owner, "Confirm", true);
      build(context, selection);
   }

   public ConfirmDialog(Frame owner, BackupContext context, AppConfig config, Selection selection) {
      super(owner, "Confirm", true);
      build(context, selection);
   }

   private void build(BackupContext context, Selection selection) {
      getContentPane().add(new JLabel("Back up \"" + context.getName() + "\"?"), BorderLayout.NORTH);
      if (selection != null) {
         getContentPane().add(new JScrollPane(new JList(selection.getPaths())), BorderLayout.CENTER);
      }
      JPanel buttons = new JPanel();
      JButton ok = new JButton("OK");
      JButton cancel = new JButton("Cancel");
      ok.addActionListener(this);
      cancel.addActionListener(this);
      buttons.add(ok);
      buttons.add(cancel);
      getContentPane().add(buttons, BorderLayout.SOUTH);
      // pack sizes the dialog to fit its components, so it must follow every add. The centering on
      // the owner comes after it so that it uses the final size.
      pack();
      setLocationRelativeTo(getOwner());
   }

   public void actionPerformed(ActionEvent e) {
      // Both buttons reach this one handler, so it runs the same way for OK and for Cancel.
      dispose();
   }
}
