package unnamed;

import javax.swing.ListModel;

/**
 * What a BackupPanel lists.
 */
public interface PanelModel extends ListModel {
}
