/*
 * Checks that kw picks a file's icon by the extension after the last dot, ignoring case. It also
 * checks that kw returns one shared generic icon for null, empty, extensionless, unknown and
 * directory inputs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.junit.Test;

public class KwTest {
   private static String iconOf(String name) {
      // Keeps only the text after the last '/' of the icon's description, so the assertions
      // compare bare image names.
      return ((ImageIcon)kw.getIconForFileName(name)).getDescription().replaceAll(".*/", "");
   }

   @Test
   public void choosesTheIconByTheExtensionAfterTheLastDot() {
      assertEquals("zip.gif", iconOf("a.tar.gz"));
      assertEquals("jpg.gif", iconOf("Photo.JPG"));
      // A name that is only ".gif" still counts as having the gif extension.
      assertEquals("gif.gif", iconOf(".gif"));
      // htx is listed in the htm row and again in the later htx row: the last row wins
      assertEquals("htx.gif", iconOf("page.htx"));
   }

   @Test
   public void givesTheGenericIconWhenNoRowMatches() {
      Icon generic = kw.getIconForFileName(null);
      assertEquals("fFile.gif", iconOf(null));
      for (String name : new String[]{"", "README", "name.", "a.xyz", "x.d/readme"}) {
         assertSame(name, generic, kw.getIconForFileName(name));
      }
      assertSame(generic, kw.getIconForFile(null));
      // A directory gets the generic icon even though it exists.
      assertSame(generic, kw.getIconForFile(new File(System.getProperty("java.io.tmpdir"))));
      // A path that does not exist is still matched by its file name alone.
      assertSame(kw.getIconForFileName("b.zip"), kw.getIconForFile(new File("/no/such.d/b.zip")));
   }
}
