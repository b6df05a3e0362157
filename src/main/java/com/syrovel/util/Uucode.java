/*
 * Writes and reads uuencoded data, where every emitted line ends in CRLF. uuencodeStart, uuencode
 * (one line per call) and uuencodeEnd produce the begin line, the data lines and the closing
 * lines. uudecode and uudecodeF find "begin" with serch and skip the name on that line using
 * subst. uudecodeX then writes decoded bytes to a file until it meets a zero-count line or runs
 * out of line breaks.
 */
package com.syrovel.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Uuencode / Uudecode を行う。
  */
public class Uucode {
  final static byte[] begin = "begin".getBytes();
  final static byte[] perm = " 666 ".getBytes();
  final static byte[] end = {'`',13,10,'e','n','d',13,10};
  final static byte[] CRLF = {13,10};
  final static byte CR = 13;
  final static byte LF = 10;

  public static byte[] uuencodeStart(String fileName) {
    byte[] name = fileName.getBytes();
    byte[] div = new byte[begin.length+perm.length+name.length+2];
    System.arraycopy(begin, 0, div, 0, begin.length);
    System.arraycopy(perm, 0, div, begin.length, perm.length);
    System.arraycopy(name, 0, div, begin.length+perm.length, name.length);
    div[div.length-2] = CR;
    div[div.length-1] = LF;
    return div;
  }

  public static byte[] uuencode(byte[] b) {
    return uuencode(b, 0, b.length);
  }


  public static byte[] uuencode(byte[] b, int s, int len) {
    // Every 3 input bytes, with the last group padded with zeros, become 4 characters, plus one
    // count character and CRLF. For len 45 that is 15*4+3 = 63 bytes, and the count character is
    // 45+32 = 'M'.
    byte[] ub = new byte[(len+2)/3*4+1+2];
    int ptr = 0;
    ub[ptr++] = (byte) ENC((byte) len);
    byte b0,b1,b2,ext0=0,ext1=0,ext2=0;
    for(int i=0; i<len; i+=3) {
      b0 = b[s+i];
      ext0 = (byte) ENC((b0 >> 2));
      ub[ptr++] = ext0;
      if(i+1>=len) b1 = 0; else b1 = b[s+i+1];
      ext1 = (byte) ENC(((b0 << 4) & 0x30) | ((b1 >> 4) & 0x0f));
      ub[ptr++] = ext1;
      if(i+2>=len) b2 = 0; else b2 = b[s+i+2];
      ext2 = (byte) ENC(((b1 << 2) & 0x3c) | ((b2 >> 6) & 0x3));
      ub[ptr++] = ext2;
      ub[ptr++] = (byte) ENC((byte) (b2 & 0x3f));
    }
    // CRLF 追加
    ub[ptr++] = CR;
    ub[ptr++] = LF;
    return ub;
  }

  public static byte[] uuencodeEnd() {
    return end;
  }

  /**
   * Adds 32 to the low 6 bits, except that exactly 0 becomes '`'.
   */
  private static int ENC(int i) {
    if(i == 0) return '`';
    return ((i) & 0x3f) + 32;
  }

  /** uudecode ファイル名自動設定 (ファイルは d の下に作る)。
    */
  public static void uudecode(byte[] b, int s, File d) throws IOException {
    // serch returns the index just past "begin", and the five bytes after it are skipped as the
    // mode field. In "begin 666 a.txt\r\n" the name starts at 10 and decoding starts at the line
    // break at 15.
    int b0 = serch(b, s, begin);
    if(b0 == -1) throw new IOException("uudecode: no begin line");
    byte[] ba = subst(b, b0+5);
    String fn = new String(ba);
    // Keeps only the last path component, so the file lands directly in d.
    File f = new File(d,new File(fn).getName());
    uudecodeX(b, b0+ba.length+5, f);
  }

  // uudecode ファイル強制上書き
  public static void uudecodeF(byte[] b, int s, File f) throws IOException {
    int b0 = serch(b, s, begin);
    if(b0 == -1) throw new IOException("uudecode: no begin line");
    byte[] ba = subst(b, b0+5);
    uudecodeX(b, b0+ba.length+5, f);
  }

  // itr は begin 行の行末 (改行は CRLF, LF, CR のどれでもよい)
  private static void uudecodeX(byte[] b, int itr, File f) throws IOException {
    try (FileOutputStream fos = new FileOutputStream(f)) {
      byte b0=0,b1=0,b2=0,b3=0;
      while(true) {
        // Skipping a CR and then an LF accepts CRLF, LF or CR line endings. A final line with no
        // break after it is never read.
        if(itr < b.length && b[itr] == CR) itr++;
        if(itr < b.length && b[itr] == LF) itr++;
        byte[] bb = subst(b, itr);
        if(bb == null) break;
        itr+=bb.length;
        // The count character gives the number of bytes on the line, and '`' gives 0, which ends
        // decoding. Full groups write 3 bytes, and the last group writes only c.
        int c = (bb[0]-32) & 0x3f;
        if(c==0) break;
        for(int i=1; i<bb.length; ) {
          if(c >= 3) {
            b0 = (byte) ((((bb[i]-32) & 0x3f)<<2) | (((bb[i+1]-32) & 0x3f)>>4));
            fos.write(b0);
            b0 = (byte) ((((bb[i+1]-32) & 0x3f)<<4) | (((bb[i+2]-32) & 0x3f)>>2));
            fos.write(b0);
            b0 = (byte) ((((bb[i+2]-32) & 0x3f)<<6) | ((bb[i+3]-32) & 0x3f));
            fos.write(b0);
          } else {
            if(c >= 1) {
              b0 = (byte) ((((bb[i]-32) & 0x3f)<<2) | (((bb[i+1]-32) & 0x3f)>>4));
              fos.write(b0);
            }
            if(c >= 2) {
              b0 = (byte) ((((bb[i+1]-32) & 0x3f)<<4) | (((bb[i+2]-32) & 0x3f)>>2));
              fos.write(b0);
            }
          }
          i+=4;
          c-=3;
        }
      }
    } catch(RuntimeException e) {
      // 壊れた行
      throw new IOException("uudecode: " + e.toString());
    }
  }

	/**
	 * Unlike MimeEncoding.serch, this returns the index just past the match. After a partial match
	 * fails, the search restarts at the byte after where that match began.
	 */
	private static int serch(byte[] b, int s, byte[] key) {
		int kp = 0;
		int oi = -1;
		for(int i=s; i<b.length; i++) {
			if(b[i]==key[kp]) {
        if(oi == -1) oi = i;
				kp++;
				if(kp == key.length) {
					return i+1;
				};
			} else {
				kp = 0;
        if(oi != -1) {
          // 部分一致の開始位置の次から探し直す
          i = oi;
          oi = -1;
        }
			}
		}
		return -1;
	}

  private static byte[] subst(byte[] b, int s) {
    for(int i=s; i<b.length; i++) {
      if(b[i]==LF || b[i]==CR) {
        byte[] nb = new byte[i-s];
        System.arraycopy(b, s, nb, 0, i-s);
        return nb;
      }
    }
    return null;
  }
}
