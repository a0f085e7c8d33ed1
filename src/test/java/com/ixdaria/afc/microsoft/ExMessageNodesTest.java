/*
 * Checks how ExMessageNodes builds its node list. Domain, user and store nodes are built from
 * names, and folder and item nodes from paths under sHeaderPath. It also checks how an
 * ExMessageNode judges junk folders and orders itself.
 */
package com.ixdaria.afc.microsoft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExMessageNodesTest {
   private static final String P = ExMessageNodes.sHeaderPath;

   /**
    * Encodes each node as its type, path, a trailing "/" for directories and a ";" separator, so a
    * whole list compares as one string.
    */
   private static String show(ExMessageNodes nodes) {
      StringBuilder sb = new StringBuilder();
      for (Object o : nodes) {
         ExMessageNodes$Node node = (ExMessageNodes$Node)o;
         sb.append(node.getType()).append(' ').append(node.getPath()).append(node.isDir() ? "/" : "").append(';');
      }
      return sb.toString();
   }

   @Test
   public void addsDomainUserAndStoreNodes() throws MSExMessageExpt {
      ExMessageNodes nodes = new ExMessageNodes();
      nodes.addNode("corp", "");
      nodes.addNode("corp", "ann@corp");
      // bob@other names a different domain, and the expected list shows that no node is added for
      // it.
      nodes.addNode("corp", "bob@other");
      // Adds the MBX and Public Folders store nodes after the user node.
      nodes.addTypeNode("corp");
      assertEquals("DOMAIN_TYPE corp/;USER_TYPE corp/MBX/ann/;MBX corp/MBX/;Public Folders corp/Public Folders/;", show(nodes));
   }

   @Test(expected = MSExMessageExpt.class)
   public void aNodeWithNeitherDomainNorUserIsRefused() throws MSExMessageExpt {
      new ExMessageNodes().addNode(null, "");
   }

   @Test
   public void typesFoldersByDepthAndSkipsFilesInTheFolderOverload() {
      ExMessageNodes nodes = new ExMessageNodes(4);
      // A folder directly under the user's mailbox is typed SYS_FOLDER_TYPE, while the deeper sub
      // folder is typed USR_ITEM_TYPE.
      nodes.addNode("corp", "ann", P + "corp/MBX/ann/Inbox", true, "1", "c");
      nodes.addNode("corp", "ann", P + "corp/MBX/ann/Inbox/sub", true, "2", "c");
      // The folder overload skips a non-directory, so a.eml is absent from the expected list,
      // while b.eml, added through the longer overload, is present.
      nodes.addNode("corp", "ann", P + "corp/MBX/ann/Inbox/a.eml", false, "3", "c");
      nodes.addNode("corp", "ann", P + "corp/MBX/ann/Inbox/b.eml", false, "4", "c", "s", "t", "", "", "hi", true);
      nodes.addPublicNode("corp", P + "corp/Public Folders/news", true, "5", "c");
      // Paths are shown without the sHeaderPath prefix they were added with.
      assertEquals("SYS_FOLDER_TYPE corp/MBX/ann/Inbox/;USR_ITEM_TYPE corp/MBX/ann/Inbox/sub/;USR_ITEM_TYPE corp/MBX/ann/Inbox/b.eml;"
            + "PUBLIC_FILE_TYPE corp/Public Folders/news/;", show(nodes));
   }

   @Test
   public void junkAndOrderFollowThePath() {
      ExMessageNodes nodes = new ExMessageNodes();
      ExMessageNodes$ExMessageNode junk = new ExMessageNodes$ExMessageNode(nodes, "d", "u", "t", "d/MBX/u/junk e-mail", true, "1", "c");
      ExMessageNodes$ExMessageNode inbox = new ExMessageNodes$ExMessageNode(nodes, "d", "u", "t", "d/MBX/u/Inbox", true, "2", "c");
      assertTrue(junk.isJunkMailbox());
      // The junk check also matches the localized junk folder name.
      assertTrue(new ExMessageNodes$ExMessageNode(nodes, "d", "u", "t", "d/MBX/u/垃圾邮件", true, "3", "c").isJunkMailbox());
      assertFalse(inbox.isJunkMailbox());
      // A bare folder name without the domain/MBX/user layout is not treated as junk.
      assertFalse(new ExMessageNodes$ExMessageNode(nodes, "d", "u", "t", "junk e-mail", true, "4", "c").isJunkMailbox());
      // Inbox sorts before the junk folder, and comparing with null gives 0.
      assertTrue(inbox.compareTo(junk) < 0);
      assertTrue(junk.compareTo(inbox) > 0);
      assertEquals(0, junk.compareTo(null));
   }
}
