package com.ixdaria.afc.crypto.lite.javax.crypto;

import java.security.GeneralSecurityException;

/**
 * Thrown when a padding scheme is asked for that is not available.
 */
public class NoSuchPaddingException extends GeneralSecurityException {
   public NoSuchPaddingException() {
   }
}
