/*
 * Provides a lazily created, synchronized singleton that converts text to and from MIME Base64
 * using the platform default charset.
 */
package com.obbenor.mesa.studio.tools;


import java.util.Base64;

public class StudioEncrypter {
  private static StudioEncrypter instance = null;
  
  public synchronized static StudioEncrypter getInstance () {
    if (instance == null)
      instance = new StudioEncrypter();
    
    return instance;
  }
  
  public String encrypt (String text) {
    Base64.Encoder encoder = Base64.getMimeEncoder();
    return encoder.encodeToString(text.getBytes());
  }
  
  public String decrypt (String text) {
    try {
      Base64.Decoder decoder = Base64.getMimeDecoder();
      return new String(decoder.decode(text));
    } catch (IllegalArgumentException e) {
      // Input that is not valid Base64 has its stack trace printed and is answered with null.
      e.printStackTrace();
    }
    return null;
  }
}
