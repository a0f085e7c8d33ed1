package com.ixdaria.obc.core;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * The backup client's texts, read from ObcRes.properties beside this class. A key with no text
 * gives the key itself; {0}, {1}... in a text take the arguments.
 */
public class ObcRes {
   private final Properties texts = new Properties();

   public ObcRes() {
      try (InputStream in = ObcRes.class.getResourceAsStream("ObcRes.properties")) {
         this.texts.load(in);
      } catch (IOException e) {
         throw new IllegalStateException(e);
      }
   }

   public String getString(String key) {
      return this.texts.getProperty(key, key);
   }

   public String getFormattedString(String key, Object arg) {
      return this.getMessageWithArray(key, new Object[]{arg});
   }

   public String getMessage(String key) {
      return this.getString(key);
   }

   public String getMessageWithArg(String key, String arg) {
      return this.getMessageWithArray(key, new Object[]{arg});
   }

   public String getMessageWithArgs(String key, Object arg0, Object arg1) {
      return this.getMessageWithArray(key, new Object[]{arg0, arg1});
   }

   public String getMessageWithArray(String key, Object[] args) {
      return MessageFormat.format(this.getString(key), args);
   }
}
