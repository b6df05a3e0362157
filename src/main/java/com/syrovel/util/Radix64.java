package com.syrovel.util;

import java.util.Base64;

/** Base64 (Radix-64) のエンコード / デコードを行う。
  * エンコード結果は '=' で埋め、改行は入れない。
  */
public class Radix64 {
  public static byte[] binToByte(byte[] b) {
    return Base64.getEncoder().encode(b);
  }

  public static String binToString(byte[] b) {
    return Base64.getEncoder().encodeToString(b);
  }

  /** Base64 の文字以外 (改行など) は読み飛ばす。 */
  public static byte[] byteToBin(byte[] b) {
    return Base64.getMimeDecoder().decode(b);
  }
}
