/*
 * Encodes and decodes MIME text: "=?charset?B|Q?text?=" encoded words in headers, and
 * quoted-printable bodies. headerDecode finds encoded words with serch and hands each to decode,
 * which uses encodingChange to name the charset. headerEncode turns a String into JIS bytes and
 * wraps each KIN-to-KOUT run as an ISO-2022-JP word. The Q and quoted-printable paths share the
 * '=' plus two hex digits escape.
 */
package com.syrovel.util;

public class MimeEncoding {
  static final boolean DEBUG = true;

  static byte[] EQ;
  static byte[] Q;
  static byte[] QE;
  static byte[] E;
  static byte[] UNDER;
  static byte[] SP;
  static byte[] KIN;
  static byte[] KOUT;
  static String CRLF = "\r\n";
  static String SOFT_CRLF = "=\r\n";  // ソフト改行
  static {
    EQ = "=?".getBytes();
    Q = "?".getBytes();
    QE = "?=".getBytes();
    E = "=".getBytes();
    UNDER = "_".getBytes();
    SP = " ".getBytes();
    KIN = new byte[]{
      0x1b,0x24,0x42};
    KOUT = new byte[]{
      0x1b,0x28,0x42};
  }

  /**
   * Turns '=' plus two hex digits into one byte and '_' into a space. The output never exceeds the
   * input, so the buffer is trimmed to what was written; "a_=41" gives "a A".
   */
  private static byte[] QDecode(byte[] b) {
    byte[] ba = new byte[b.length];
    int tmp = 0;
    int i = 0;
    while (i < b.length) {
      if (b[i] == E[0]) {
        ba[tmp++] = hexToByte(b, i+1);
        i += 3;
      } else if (b[i] == UNDER[0]) {
        ba[tmp++] = SP[0];
        i++;
      } else {
        ba[tmp++] = b[i++];
      }
    }
    if(tmp != ba.length) {
      byte[] tba = new byte[tmp];
      System.arraycopy(ba, 0, tba, 0, tmp);
      return tba;
    } else {
      return ba;
    }
  }

  /**
   * Escapes bytes outside 33..60 and 62..126, which covers controls, space, '=' and bytes of 128
   * and up (negative as Java bytes), and also '?' and '_'. A space becomes '_' and the others '='
   * plus hex. Runs of plain bytes starting at s go out in one append, so "a b?" gives "a_b=3F".
   */
  private static String QEncode(byte[] b) {
    StringBuffer sb = new StringBuffer();
    int s = -1;
    for(int i=0; i<b.length; i++) {
      if((b[i]<33 || b[i]>60) && (b[i]<62 || b[i]>126) ||
         b[i] == '?' || b[i] == '_') {
        if(s!= -1) {
          sb.append(new String(b, s, i-s));
          s = -1;
        }
        if(b[i] == ' ') {
          sb.append("_");
        } else {
          byte[] by = byteToHex(b[i]);
          sb.append(new String(by));
        }
      } else {
        if(s== -1) s = i;
      }
    }
    if(s != -1) {
      sb.append(new String(b, s, b.length-s));
    }
    return new String(sb);
  }

  /**
   * The & 0xf masks drop sign extension: (byte)0xE3 splits into 14 and 3, then 55+14 is 'E' and
   * 48+3 is '3', giving "=E3".
   */
  private static byte[] byteToHex(byte b) {
    byte[] c = new byte[2];
    int i1 = b>>>4 & 0xf;
    int i0 = b & 0xf;
    c[0] = (byte) i1;
    c[1] = (byte) i0;
    byte[] by = new byte[3];
    by[0] = E[0];
    for(int i=0; i<2; i++) {
      if(c[i]>=10 && c[i]<=15) {  // 0-9A-F
        by[i+1] = (byte) (55 + c[i]);
      } else {
        by[i+1] = (byte) (48 + c[i]);
      }
    }
    return by;
  }

  /**
   * Undoes B payloads with Radix64.byteToBin and Q payloads with QDecode, in either letter case;
   * any other type letter yields a single space. A null charset mapping, or one that fails, falls
   * back to the platform default.
   */
  private static String decode(String codeName, byte type, byte[] b, int offset, int len) {
    byte[] ba = new byte[len];
    System.arraycopy(b, offset, ba, 0, len);
    byte[] dba;
    if(type=='B' || type=='b') {
      dba = Radix64.byteToBin(ba);
    } else if(type=='Q' || type=='q') {
      dba = QDecode(ba);
    } else {
      byte[] bb = new byte[1];
      bb[0] = ' ';
      dba = bb;
    }
    String s;
    try {
      codeName = encodingChange(codeName);
      if(codeName != null) {
        s = new String(dba, codeName);
      } else {
        s = new String(dba);
      }
    } catch (Exception e) {
      if (DEBUG) {
        System.out.println(e.toString());
      }
      s = new String(dba);
    }
    return s;
  }

  /**
   * Upper-cases the MIME name and returns the Java encoding name that decode uses, so "iso-8859-1"
   * becomes "8859_1". US-ASCII and unlisted names give null, and codeName must not be null.
   */
  public static String encodingChange(String codeName) {
     codeName = codeName.toUpperCase();
     if (codeName.equals("ISO-2022-JP")) {
        return "JIS";
     } else if (codeName.equals("EUC-JP")) {
        return "EUCJIS";
     } else if (codeName.equals("SHIFT_JIS")) {
        return "SJIS";
     } else if (codeName.equals("US-ASCII")) {
        return null;
     } else if (codeName.startsWith("ISO-8859-")) {
        return "8859_"+codeName.substring(9);
     } else if (codeName.equals("ISO-2022-CN")) {
       return "ISO2022CN";
     } else if ( codeName.equals("ISO-2022-KR") ) {
       return "ISO2022KR";
     }else {
        return null;
     }
  }

  /**
   * serch returns the index of the key's last byte. For "a=?X?Q?b?=", e is 2 and "a" (length
   * e-s-1) is copied; e1 is 4, cn is "X", type is 'Q' and e2 is 9. The payload then starts at e1+3
   * with length e2-e1-4 = 1, and scanning resumes at 10.
   */
  public static String headerDecode(byte[] b) {
    StringBuffer sb = new StringBuffer();
    String cn = null;
    byte type;
    int s = 0;
    int e;
    while(true) {
      e = serch(b, s, EQ);
      if(e <= s) break;
      sb.append(new String(b, s, e-s-1));
      int e1 = serch(b, e+1, Q);
      if(e1 <= e+1 || e1+1 >= b.length) {
        // 不完全な "=?" 以降はそのまま残す
        s = e-1;
        break;
      }
      cn = new String(b, e+1, e1-e-1);
      type = b[e1+1];
      int e2 = serch(b, e1+3, QE);
      if(e2 == -1) {
        // 終わりの "?=" が無いときはそのまま残す
        s = e-1;
        break;
      }
      sb.append(decode(cn, type, b, e1+3, e2-e1-4));
      s = e2+1;
    }
    if(s < b.length) {
      sb.append(new String(b, s, b.length-s));
    }
    return new String(sb);
  }

  public static byte[] headerEncode(String s) {
    return headerEncode(s, "B");
  }

  /**
   * Any type other than "Q" gives B. If the JIS conversion throws, throughByte's one-byte-per-char
   * copy is returned instead.
   */
  public static byte[] headerEncode(String s, String type) {
    try {
      byte[] b = s.getBytes("JIS");
      StringBuffer sb = new StringBuffer();
      int e;
      int s1 = 0;
      while(true) {
        // Take bytes 'a', then KIN at 1..3, two bytes, KOUT at 6..8 and 'b'. Here e is 3, "a"
        // (length e-s1-2) is copied and s1 becomes 4. The KOUT search gives 8, so bytes 1..8 are
        // encoded; without a KOUT the run ends at the last byte.
        e = serch(b, s1, KIN);
        if(e <= s1) break;
        sb.append(new String(b, s1, e-s1-2));
        s1 = e+1;
        e = serch(b, s1, KOUT);
        if(e == -1) e = b.length-1;
        // KIN の先頭から KOUT の末尾までを切り出す
        byte[] b2 = subst(b, s1-3, e-s1+4);
        if(type.equals("Q")) {
          sb.append("=?ISO-2022-JP?Q?");
          sb.append(QEncode(b2));
        } else {
          sb.append("=?ISO-2022-JP?B?");
          sb.append(Radix64.binToString(b2));
        }
        sb.append("?=");
        s1 = e+1;
      }
      if(s1 < b.length) sb.append(new String(b, s1, b.length-s1));
      return new String(sb).getBytes();
    } catch(Exception e) {
      return throughByte(s);
    }
  }

  /**
   * Reads the hex digits at s and s+1 in either case, and a non-hex byte counts as 0; "3f" gives
   * 3*16+15 = 63.
   */
  private static byte hexToByte(byte[] b, int s) {
    byte[] c = new byte[2];
    for(int i=0; i<2; i++) {
      if(b[s+i]>=0x30 && b[s+i]<=0x39) {  // 0-9
        c[i] = (byte) (b[s+i] - 48);
      } else if(b[s+i]>=0x41 && b[s+i]<=0x46) { // A-F
        c[i] = (byte) (b[s+i] - 55);
      } else if(b[s+i]>=0x61 && b[s+i]<=0x66) { // a-f
        c[i] = (byte) (b[s+i] - 87);
      }
    }
    return (byte) (c[0]*16+c[1]);
  }

  /**
   * An '=' followed by two bytes that are not line breaks is a hex escape. An '=' before a line
   * break, or within the last two bytes, is dropped along with an optional CR and LF, joining the
   * lines. "a=\r\nb=41" gives "abA".
   */
  public static byte[] quotedPrintableDecode(byte[] b) {
    byte[] ba = new byte[b.length];
    int tmp = 0;
    int i = 0;
    while (i < b.length) {
      if (b[i] == E[0]) { // '='
        if (i < b.length - 2 && b[i + 1] != '\r' && b[i + 1] != '\n') {
          ba[tmp++] = hexToByte(b, i + 1);
          i += 3;
        } else {          // ソフト改行・終端付近の '='
          i++;
          if (i < b.length && b[i] == '\r') i++;
          if (i < b.length && b[i] == '\n') i++;
        }
      } else if (b[i] == ' ' || b[i] == '\t') {
        int k = i;
        while (k < b.length && (b[k] == ' ' || b[k] == '\t')) k++;
        if (k == b.length || b[k] == '\r' || b[k] == '\n') {
          i = k;  // 行末のスペース文字の削除
        } else {
          ba[tmp++] = b[i++];
        }
      } else {
        ba[tmp++] = b[i++];
      }
    }
    if(tmp != ba.length) {
      byte[] tba = new byte[tmp];
      System.arraycopy(ba, 0, tba, 0, tmp);
      return tba;
    } else {
      return ba;
    }
  }

  public static byte[] quotedPrintableEncode(byte[] b) {
    return quotedPrintableEncodeS(b).getBytes();
  }

  /**
   * cc counts the characters on the current output line. A soft break follows once cc reaches 75,
   * or comes before an escape when cc is above 72, so the three escape characters fit. CR and LF
   * are escaped too, and a trailing plain run ends with a soft break, so "a b" gives "a=20b=\r\n".
   */
  public static String quotedPrintableEncodeS(byte[] b) {
    StringBuffer sb = new StringBuffer();
    int s = -1;
    int cc = 0;
    for(int i=0; i<b.length; i++) {
      if((b[i]>=33 && b[i]<=60) || (b[i]>=62 && b[i]<=126)) {
        if(s == -1) s = i;
        cc++;
        if(cc >= 75) {
          sb.append(new String(b, s, i-s+1));
          sb.append(SOFT_CRLF);
          s = -1;
          cc = 0;
        }
      } else {
        if(s != -1) {
          sb.append(new String(b, s, i-s));
          s = -1;
        }
        if(cc > 72) {
          sb.append(SOFT_CRLF);
          cc = 0;
        }
        byte[] by = byteToHex(b[i]);
        sb.append(new String(by));
        cc+=3;
        if(cc >= 75) {
          sb.append(SOFT_CRLF);
          cc = 0;
        }
      }
    }
    if(s != -1) {
      int len = b.length-s;
      int cFor = len/75;
      int cAft = len-cFor*75;
      for(int i=0; i<cFor; i++) {
        sb.append(new String(b, s, 75)); s+=75;
        sb.append(SOFT_CRLF);
      }
      if(cAft > 0) {
        sb.append(new String(b, s, cAft));
        sb.append(SOFT_CRLF);
      }
    }
    return new String(sb);
  }

	/**
	 * Returns the index of the last byte of the first match at or after s, or -1 if there is none.
	 * A mismatched byte is compared again with key[0], so in "==?" the key "=?" is found ending at
	 * index 2. key must not be empty.
	 */
	public static int serch(byte[] b, int s, byte[] key) {
		int kp = 0;
		for(int i=s; i<b.length; i++) {
			if(b[i]==key[kp]) {
				kp++;
				if(kp == key.length) {
					return i;
				};
			} else {
				// 不一致の文字をキーの先頭と比べ直す
				kp = (b[i]==key[0]) ? 1 : 0;
			}
		}
		return -1;
	}

	private static byte[] subst(byte[] b, int s, int len) {
		byte[] nb = new byte[len];
		System.arraycopy(b, s, nb, 0, len);
		return nb;
	}

	private static byte[] throughByte(String s) { // 変換しない byte[]&String
		byte[] b = new byte[s.length()];
		for(int i=0; i<s.length(); i++) {
			b[i] = (byte) (s.charAt(i) & 0xff);
		}
		return b;
	}
}
