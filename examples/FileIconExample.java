import javax.swing.ImageIcon;

/**
 * Prints, for each file name given, the icon that kw chooses for it.
 */
public class FileIconExample {
   public static void main(String[] args) {
      for (int i = 0; i < args.length; i++) {
         ImageIcon icon = (ImageIcon)kw.getIconForFileName(args[i]);
         System.out.println(args[i] + " -> " + icon.getDescription());
      }
   }
}
