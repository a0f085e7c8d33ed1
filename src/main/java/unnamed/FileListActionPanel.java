/*
 * A BackupPanel whose model is a PanelRenderer over the given selection. It shows a ConfirmDialog,
 * with or without a selection, owned by the panel's top-level window.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;

public class FileListActionPanel extends BackupPanel
{
    public FileListActionPanel(BackupContext context)
    {
        super(context);
    }

    protected final PanelModel createModel(Selection selection)
    {
        return new PanelRenderer(this, selection);
    }

    protected final void showConfirmDialog()
    {
        Container container = getTopLevelAncestor();
        ConfirmDialog dialog;
        // ConfirmDialog needs a Dialog or a Frame as owner. When the top-level ancestor is
        // neither, for example null because the panel is not in a window, no dialog is shown.
        if (container instanceof Dialog)
            dialog = new ConfirmDialog((Dialog)container, context, AppConfig.getConfig());
        else
        if (container instanceof Frame)
            dialog = new ConfirmDialog((Frame)container, context, AppConfig.getConfig());
        else
            return;
        dialog.setVisible(true);
    }

    protected final void showConfirmDialog(Selection selection)
    {
        Container container = getTopLevelAncestor();
        ConfirmDialog dialog;
        if (container instanceof Dialog)
            dialog = new ConfirmDialog((Dialog)container, context, AppConfig.getConfig(), selection);
        else
        if (container instanceof Frame)
            dialog = new ConfirmDialog((Frame)container, context, AppConfig.getConfig(), selection);
        else
            return;
        dialog.setVisible(true);
    }
}
