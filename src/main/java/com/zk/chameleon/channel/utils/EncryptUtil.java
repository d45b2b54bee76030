/*
 * Exposes MD5 and SHA-256 digests of a string's UTF-8 bytes as lowercase hex through a private
 * Hash helper held in a static field. Crypt wraps an RSA Cipher for public-key encryption.
 */
package com.zk.chameleon.channel.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

import javax.crypto.Cipher;

public class EncryptUtil {

  private static Hash hash = new Hash();
  private static Crypt crypt = new Crypt();

  public static String md5(String input) {
    return hash.md5(input);
  }

  public static String sha256(String input) {
    return hash.sha256(input);
  }

  private static class Crypt {


    final String ALGORITHM = "RSA";

    public PublicKey loadPublicKey(String publicKeyBase64) {
      return null;
    }

    public byte[] sign(String algorithm, PublicKey publicKey) {
      return new byte[0];
    }


    /**
     * Encrypts the platform-default-encoded bytes of source and returns null when any step throws,
     * after printing the stack trace.
     */
    public byte[] encrypt(String source, PublicKey publicKey) {

      byte[] cipherText = null;
      try {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        // encrypt the plain text using the public key
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        cipherText = cipher.doFinal(source.getBytes());
      } catch (Exception e) {
        e.printStackTrace();
      }

      return cipherText;
    }


  }

  private static class Hash {

    private final static char[] hexArray = "0123456789abcdef".toCharArray();


    /**
     * Returns 32 hex characters, or null if the algorithm or encoding is unavailable.
     */
    public String md5(String str) {
      try {
        final MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.reset();
        digest.update(str.getBytes("UTF-8"));
        byte[] digestBytes = digest.digest();
        return bytesToHex(digestBytes);
      } catch (NoSuchAlgorithmException e) {
        e.printStackTrace();
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      return null;
    }

    /**
     * Returns 64 hex characters, or null if the algorithm or encoding is unavailable.
     */
    public String sha256(String str) {
      try {
        final MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.reset();
        digest.update(str.getBytes("UTF-8"));
        byte[] digestBytes = digest.digest();
        return bytesToHex(digestBytes);
      } catch (NoSuchAlgorithmException e) {
        e.printStackTrace();
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      return null;
    }

    /**
     * Each byte becomes two characters, high nibble first; masking with 0xFF turns a negative byte
     * such as -1 into 255, giving "ff", and 0xAB (171) gives "a" for 10 and "b" for 11.
     */
    public static String bytesToHex(byte[] bytes) {
      char[] hexChars = new char[bytes.length * 2];
      for ( int j = 0; j < bytes.length; j++ ) {
        int v = bytes[j] & 0xFF;
        hexChars[j * 2] = hexArray[v >>> 4];
        hexChars[j * 2 + 1] = hexArray[v & 0x0F];
      }
      return new String(hexChars);
    }

  }


}
