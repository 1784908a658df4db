package com.obbenor.mesa.studio.tools;

import java.io.IOException;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

public class StudioEncrypter {
  private static StudioEncrypter instance = null;
  
  public synchronized static StudioEncrypter getInstance () {
    if (instance == null)
      instance = new StudioEncrypter();
    
    return instance;
  }
  
  public String encrypt (String text) {
    BASE64Encoder encoder = new BASE64Encoder();
    return encoder.encode(text.getBytes());
  }
  
  public String decrypt (String text) {
    try {
      BASE64Decoder decoder = new BASE64Decoder();
      return new String(decoder.decodeBuffer(text));
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }
}
