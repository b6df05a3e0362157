/*
 * Inspects raw bytes to guess whether they are text, which line separator they use and which
 * Japanese encoding, and rewrites line separators to a chosen sequence. getTextProperties makes
 * one forward scan and returns a TextProperties. changeText makes two passes: the first turns each
 * separator into one LF, marks dropped bytes with zero and counts the output size; the second
 * builds the output with each LF expanded.
 */
package com.syrovel.io;

public class SmartTextChange {
	static final byte LF = 0x0a;
	static final byte CR = 0x0d;
	static final boolean DEBUG = false;
	
	public static TextProperties getTextProperties(byte[] bs) {

		String encString = null;
		boolean effect = true;
		int lineSeparatorNo = 0;
		int encFlag = 0;
		byte b;
		byte b1 = 0;
		int i;
		int val;
		int lfflg = 0;
		int len = bs.length;
		for (i=0; i<len; i++) {
			b = bs[i];
			// Control bytes 0x00–0x07, 0x0B, 0x0C, 0x0E or 0x0F within the first 100 bytes mark
			// the data as not text and stop the scan. Past 100 bytes, the scan stops once both a
			// separator and an encoding are found.
			if (i < 100) {
				if ((b >= 0x00 && b < 0x08)
				 || (b == 0x0b)
				 || (b == 0x0c)
				 || (b == 0x0e)
				 || (b == 0x0f)) {
					effect = false;
					break;
				 }
			} else {
				if (lfflg != 0 && encFlag != 0) break;
			}
			// 改行コードの判定
			if (lfflg == 0 && (b == CR || b == LF)) {
				if (i+1 == len) {		// file last
					lfflg = 1;
					if (b == LF) {
						lineSeparatorNo = TextProperties.LF_NO;
					} else
					if (b == CR) lineSeparatorNo = TextProperties.CR_NO;					
				} else				
				if (b == CR) {		// CRの場合
					if(bs[i+1] == CR) {
						// The i+2 != len check keeps the lookahead in range.
						if (i+2 != len && bs[i+2] == LF) {
							lfflg = 3;
							lineSeparatorNo = TextProperties.CRCRLF_NO;
						} else {
							lfflg = 1;
							lineSeparatorNo = TextProperties.CR_NO;
						} 
					} else 
					if (bs[i+1] == LF) {			// CR+LF
						lfflg = 2;
						lineSeparatorNo = TextProperties.CRLF_NO;
					} else {
						lfflg = 1;
						lineSeparatorNo = TextProperties.CR_NO;			// CR
					}
				} else {
						lfflg = 1;						// Linux,Unix LFのみ
						lineSeparatorNo = TextProperties.LF_NO;
				}
			}
			//
			if (encFlag == 0 ) {
				// b1 holds the previous byte with the high bit set, and the pair picks the
				// encoding. Example: 0x88 0xA0 gives 0x88A0, inside the SJIS range. Pairs in
				// neither range are dropped and the scan goes on.
				if (b1 != 0) {
					val = (b1 & 0xff)*256 + (b & 0xff);
					// JavaSJIS
					if (val >= 0x8140 && val <= 0x9ffc) {
							encFlag = 1;						// JavaSJIS
							encString = "SJIS";
					} else
					// JavaEUCJIS
					if ((val >= 0xa1a1 && val <= 0xdff0)) {
							encFlag = 2;						// JavaEUCJIS
							encString = "EUCJIS";
					}
					b1 = 0;
				}
				// JIS (ESC)
				if (b == 0x1b){
					encString = "JIS";
					encFlag = 3;
					b1 = 0;
				} else {
					// After a pair is checked, the current byte may start the next pair.
					if ((b & 0x80) != 0) {
						b1 = b;
					}
				}
			}
		}
		
		TextProperties tp = new TextProperties();
		tp.effectable = effect;
		tp.encString = encString;
		tp.defaultEncString = System.getProperty("file.encoding");
		tp.defaultLineSeparator = System.getProperty("line.separator");
		tp.setLineSeparatorNo(lineSeparatorNo);

		return tp;
	}
	
	//
	// LINE SEPALATOR CHANGE byte data
	//
	public static byte[] changeText(byte[] org) {
		
		// The default target is a single LF.
		byte[] bs = {LF};
		String defaultLf = new String(bs);
		return changeText(org, defaultLf);
	}
	
	public static byte[] changeText(byte[] org, String defaultLf) {

		int orgFilesize = org.length;
		int orgdatasize = orgFilesize;	// 元ファイルサイズ
		// Works on a copy, so the caller's array is not changed.
		byte[] orgData = new byte[orgdatasize];
		System.arraycopy(org, 0, orgData, 0, orgdatasize);
		byte[] conv = orgData;
		//
		byte[] lfData = defaultLf.getBytes();
		int lfsize = lfData.length;
		int lfno = 0;
		//　LF      1
		//　CR      2
		//　CR+LF   3
		//　CR+CR+LF   4
		if (lfsize == 1) {
			if (lfData[0] == LF) lfno = 1;
			if (lfData[0] == CR) lfno = 2;
		} else
		if (lfsize == 2) {
			if (lfData[0] == CR && lfData[1] == LF) lfno = 3;
		} else
		if (lfsize == 3) {
			if (lfData[0] == CR && lfData[1] == CR && lfData[2] == LF) lfno = 4;
		}
		//
		int datasize = orgdatasize;		// 修正ファイルサイズ
		// The first pass turns each separator into one LF and sets the extra bytes of a pair to 0;
		// datasize grows by lfsize-1 per LF. Example with target CR LF: "a\r\nb" becomes a LF 0 b,
		// and datasize stays 4.
		if (lfno != 0) {
			for (int i=0; i<orgData.length; i++) {
				// The last one or two bytes are handled apart so the lookahead stays inside the
				// array.
				if (i+1 == orgData.length) {
					if (orgData[i] == CR) {		// 最後(0x0d==>0x0a(==>lfsize)
						orgData[i] = LF;
						datasize += lfsize-1;
					} else if (orgData[i] == LF) {
						datasize += lfsize-1;
					}
				} else if (i+2 == orgData.length) {
					if (orgData[i] == CR) {
						if (orgData[i+1] == CR) {
							orgData[i] = LF;
							orgData[i+1] = LF;
							datasize += (lfsize-1)*2;
							i++;
						} else if (orgData[i+1] == LF) {
							orgData[i] = LF;
							orgData[i+1] = 0;
							datasize += (lfsize-2);
							i++;
						} else {
							orgData[i] = LF;
							datasize += lfsize-1;
							i++;
						}
					//
					} else if (orgData[i] == LF) {
						if (orgData[i+1] == CR) {
							orgData[i+1] = LF;
						}
						datasize += lfsize-1;
						if(orgData[i+1] == LF) {
							datasize += lfsize-1;
						}
						i++;
					}
				} else {
					if (orgData[i] == CR) {
					 if(orgData[i+1] == CR) {
					 	if(orgData[i+2] == CR) {
							orgData[i] = LF;
							orgData[i+1] = LF;
							orgData[i+2] = LF;
							datasize += (lfsize-1)*3;
							i += 2;
						} else if (orgData[i+2] == LF) {
							orgData[i] = LF;
							orgData[i+1] = 0;
							orgData[i+2] = 0;
							datasize += lfsize-3;
							i += 2;
						} else {
							orgData[i] = LF;
							orgData[i+1] = LF;
							datasize += (lfsize-1)*2;
							i += 2;
						}
					 } else if (orgData[i+1] == LF) {
						orgData[i] = LF;
						orgData[i+1] = 0;
						datasize += lfsize-2;
						i++;
					 } else {
						orgData[i] = LF;
						datasize += lfsize-1;
					 }
					} else if (orgData[i] == LF) {
						datasize += lfsize-1;
					}
				
				}
			}
			//
			// 変更有り
			if (datasize != orgFilesize || lfno != 1) {
				byte[] tmpData = new byte[datasize];
				int k = 0;
				for (int i=0; i<orgData.length; i++) {
					// Each LF expands to the target bytes. Zero bytes, whether marked above or
					// present in the input, are not copied.
					if (orgData[i] == LF) {
					 for(int j=0; j<lfsize; j++) {
						tmpData[k] = lfData[j];
						k++;
					 }
					} else {
					 if (orgData[i] != 0) {
						tmpData[k] = orgData[i];
						k++;
					 }
					}
				}
				conv = tmpData;
				tmpData = null;
			}
		}

		return conv;
	}
	
}
