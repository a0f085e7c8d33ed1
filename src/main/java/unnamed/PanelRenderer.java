package unnamed;

import javax.swing.DefaultListModel;

/**
 * Lists the paths of a selection, one row each.
 */
public class PanelRenderer extends DefaultListModel implements PanelModel {
   public PanelRenderer(FileListActionPanel panel, Selection selection) {
      String[] paths = selection.getPaths();
      for (int i = 0; i < paths.length; i++) {
         addElement(paths[i]);
      }
   }
}
