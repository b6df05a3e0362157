/*
 * Splits one file into numbered pieces of a set byte size and joins them back. getDivideName works
 * out the header size, the piece count and the piece names, and divide calls it first when no
 * names exist. divide writes a header with the original name to the first piece, then streams the
 * data across the pieces. restore uses readHeader to read that header from a ".001" file, then
 * appends the rest of it and each following numbered piece to the name stored in the header. The
 * streams fin and fout are shared fields, and closeStreams closes them after an IOException.
 */
package com.syrovel.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

//
// FileDivide
//
public class FileDivide {
	static final boolean DEBUG = false;		// デバッグモード
	public static final int DIVIDE_144 = 1;	// フロッピー 1.44MB
	public static final int DIVIDE_12  = 2;	// フロッピー 1.25MB
	public static final int DIVIDE_720 = 3;	// フロッピー 720KB
	static final int ARRAYSIZE = 4096;						// バッファバイト数
	static final int DEFAULT_DIVIDE_SIZE = 1457664;			// デフォルト分割サイズ
	static final int DIVIDE_SIZE_144 = 1457664;				// 1.44MB 制限サイズ (byte単位)
	static final int DIVIDE_SIZE_12  = 1250304;				// 1.25MB 制限サイズ (byte単位)
	static final int DIVIDE_SIZE_720 = 730112;				// 720KB 制限サイズ (byte単位)
	/**
	 * Bytes 0–19 hold a 4-byte tag, 4-byte header size, 4-byte original size, a zero byte plus the
	 * option byte, a 2-byte piece count and a 4-byte name length, all big-endian. The name
	 * follows, padded to a multiple of four.
	 */
	static final int HEADER_SIZE = 20;						// 固定ヘッダー	 (byte単位)
	//
	private String pathName;
	private String fileName;
	private int fileSize;
	/**
	 * Written to header byte 13 and read back by readHeader.
	 */
	private int divideOpt = DIVIDE_144;
	private int divideSize = DEFAULT_DIVIDE_SIZE;
	private int divideNum;
	private String[] divideName;
	/**
	 * HEADER_SIZE plus the encoded name length rounded up to a multiple of four; set by
	 * getDivideName or readHeader.
	 */
	private int headSize;
	private String outFileName;
	private FileInputStream fin;
	private FileOutputStream fout;
	private int formVersion = 1;
	//
	private String fileSeparator;
	
	//
	// コンストラクタ
	//
	public FileDivide(String pathName, String fileName) {
		this.pathName = pathName;
		this.fileName = fileName;
		this.fileSeparator = System.getProperty("file.separator");
	}

	//
	// 分割オプションの設定
	//
	public void setDivideOpt(int divideOpt) {
		// Unknown option values leave both the option and the size unchanged.
		if (divideOpt == DIVIDE_144) {
			this.divideSize = DIVIDE_SIZE_144;
			this.divideOpt = divideOpt;
		} else
		if (divideOpt == DIVIDE_12) {
			this.divideSize = DIVIDE_SIZE_12;
			this.divideOpt = divideOpt;
		} else
		if (divideOpt == DIVIDE_720) {
			this.divideSize = DIVIDE_SIZE_720;
			this.divideOpt = divideOpt;
		}
	}

	//
	// 分割サイズの設定 (byte)
	//
	public void setDivideSize(int sz) {
		// Only the size changes, so the header still records the last option set.
		this.divideSize = sz;
	}
		
	//
	// 分割後のファイル名を取得する
	//	入力ファイル名.拡張子 ==> 001拡張子の先頭ファイル名
	//（分割数が不定なので文字列配列を返す）
	//
	public String[] getDivideName() {
		// ヘッダサイズの計算
		headSize = HEADER_SIZE;

		byte[] name = StringToByte(fileName);
		int namebytes = name.length;
		// Example: "a.txt" is 5 chars, or 10 bytes, which rounds to 12, giving headSize 32.
		namebytes = ((namebytes+3)/4*4);
		headSize += namebytes;
		
		// ファイルの分割数を求める
		int orgSize = (int) (new File(pathName + fileSeparator + fileName)).length();

		// Files smaller than one piece are not split; null makes divide return false.
		if (orgSize < divideSize) return null;

		int fileSizeH = orgSize + headSize;
		// Rounds the file-plus-header size up to whole pieces. Example: 3,000,000 bytes with
		// headSize 32 and 1457664-byte pieces gives 2 with a remainder, so 3 pieces.
		int divideNumW = fileSizeH / divideSize;
		if (fileSizeH != (divideNumW * divideSize)) {
			divideNumW++;
		}
		
		// A file that fits in one piece with its header is not split, and counts above 999 cannot
		// be named with the three-digit extensions.
		if (divideNumW == 1) return null;
		if (divideNumW > 999) return null;

		fileSize = fileSizeH - headSize;
		
		// 分割ファイル名を作成
		divideName = new String[divideNumW];
		
		int len = fileName.length();
		// Dots become underscores and the base is cut to eight chars: "report.pdf" gives
		// "report_p.001".
		String orgfileName = fileName.replace('.', '_');
		String dName;
		if (len < 8) {
			dName = orgfileName + ".001";
		} else 
			dName = orgfileName.substring(0,8) + ".001";
		
		// If the first piece name already exists, a numbered variant replaces it.
		dName = checkDivideFileName(pathName, dName);
		
		// Later pieces share the chosen base: .002, .003 and so on.
		String divideBaseName = dName.substring(0, dName.lastIndexOf("."));
		
		divideName[0] = dName;
		for (int i=1; i<divideNumW; i++) {
			divideName[i] = divideBaseName + "." + getExt(i + 1);
		}

		divideNum = divideNumW;
		
		return divideName; 
	}
	
	//
	// ファイル名が存在する場合の処理ルーチン
	//
	private String checkDivideFileName(String path, String dName) {
		
		File file = new File(path + fileSeparator + dName);
		if (file.exists()) {
			// ファイルが存在 ==> ファイル名変更
			String nName;
			// Tries the suffixes 00 to 99; if all of them exist, the original name is returned.
			for (int i=0; i<100; i++) {
				nName = fileNameChange(dName, i);
				file = new File(path + fileSeparator + nName);
				// ファイルが存在チェック
				if (!file.exists()) {
					return nName;
				}
			}
			return dName;
		} else {
			// ファイルが存在しない
			return dName;
		}
	}
	//
	//ファイル名変更
	//
	private String fileNameChange(String dName, int no) {
		
		String orgName = dName.substring(0, dName.lastIndexOf("."));
		String nName ;
		if (orgName.length() > 6) {
			// Cut to six chars so that two digits keep the base at eight: "report_p.001" with 7
			// gives "report07.001".
			orgName = orgName.substring(0, 6);
		}
		byte[] chnum = new byte[2];
		chnum[0] = '0';
		chnum[1] = '0';
		if (no < 10) {
			chnum[1] = (byte) ('0' + no);
		} else {
			int upNo = no / 10;
			no = no - upNo*10;
			chnum[0] = (byte) ('0' + upNo);
			chnum[1] = (byte) ('0' + no);
		}
		String numstr = new String(chnum);
		nName = orgName + numstr + ".001";
		// 重複チェックは呼び側でチェック format="ccccccnn.001" )
		return nName;
	}


	//
	// 分割ルーチン
	//
	public boolean divide() {
		
		//
		if (divideName == null) {
			// Computes the names, count and headSize if not yet done; nothing is written when
			// splitting is refused.
			if (getDivideName() == null) {
				return false;
			}
		}
		int readsize = 0;
		int outsize = 0;
		try {
			// 入力ファイルをオープンする
			fin = new FileInputStream(pathName + fileSeparator + fileName);
			//
			byte[] val = new byte[ARRAYSIZE];
			//
			fout = new FileOutputStream(pathName + fileSeparator + divideName[0]);
			//
			// ヘッダーの作成・書き込み
			//
			byte[] hedder = new byte[headSize];
			hedder[0] = (byte)'F';							// Form
			hedder[1] = (byte)'D';							//
			hedder[2] = (byte)'V';							//
			hedder[3] = (byte)'0';							//
			// Big-endian, the order byteToInt decodes.
			hedder[4] = (byte)((headSize&0xff000000) / 0x1000000 & 0xff);	// hedder size
			hedder[5] = (byte)((headSize&0x00ff0000) / 0x10000   & 0xff);	// hedder size
			hedder[6] = (byte)((headSize&0x0000ff00) / 0x100     & 0xff);	// hedder size
			hedder[7] = (byte)(headSize&0x000000ff);							// hedder size
			hedder[8] = (byte)((fileSize&0xff000000) / 0x1000000 & 0xff);	// original file size
			hedder[9] = (byte)((fileSize&0x00ff0000) / 0x10000   & 0xff);	// original file size
			hedder[10] = (byte)((fileSize&0x0000ff00) / 0x100     & 0xff);	// original file size
			hedder[11] = (byte)(fileSize&0x000000ff);							// original file size
			// A zero high byte, so readHeader reads bytes 12–13 as one 2-byte option.
			hedder[12] = (byte)0x00;
			hedder[13] = (byte)divideOpt;					// divide Opt
			hedder[14] = (byte)((divideNum&0xff00) / 0x100 & 0xff);		// divide number
			hedder[15] = (byte)(divideNum&0x00ff);			// divide number
			byte[] name = StringToByte(fileName);
			int namesize = name.length;
			hedder[16] = (byte)((namesize&0xff000000) / 0x1000000 & 0xff);	// filename size
			hedder[17] = (byte)((namesize&0x00ff0000) / 0x10000   & 0xff);	// filename size
			hedder[18] = (byte)((namesize&0x0000ff00) / 0x100     & 0xff);	// filename size
			hedder[19] = (byte)(namesize&0x000000ff);							// filename size
			System.arraycopy(name, 0, hedder, HEADER_SIZE, namesize);
			fout.write(hedder);
			
			// 
			int limitSize = divideSize - headSize;	// ヘッダーサイズを引く
			
			int divideNo = 0;
			int readCount = 0;
			int sumreadbytes = 0;

			while(true) {
				// 入力ファイルを分割バッファに読み込む
				readsize = fin.read(val);			// 読み取りバイト数
				if (readsize == -1) break;			// ファイル終了
				sumreadbytes += readsize;
				readCount++;
				
				// A buffer that fits is written whole. Otherwise the current piece is topped up,
				// the next piece is opened and the rest goes there. Example: with limitSize 100
				// and readsize 4096, 100 bytes end this piece, 3996 start the next, and divideSize
				// - 3996 bytes of room remain.
				if (readsize <= limitSize) {						// 残りの空間に収容
					fout.write(val, 0, readsize);	//
					limitSize -= readsize;
				} else {							// 入力ファイルが残っている
					// Zero when the previous buffer filled the piece exactly.
					if (limitSize > 0) {
						fout.write(val, 0, limitSize);
					}
					fout.close();
					divideNo++;
					fout = new FileOutputStream(pathName + fileSeparator + divideName[divideNo]);
					fout.write(val, limitSize, readsize - limitSize);		//
					limitSize = divideSize - (readsize - limitSize);
				}
			}
			fout.close();		// ファイルをクローズ
			fin.close();
			
		} catch(IOException e) {
			System.err.println(e.toString());
			closeStreams();
			return false;
		}
		
		return true;
	}
	
	// ヘッダー読み込み
	private boolean readHeader(boolean close_mode) {
		
		// 拡張子チェック
		int i = fileName.lastIndexOf(".");
		// Only names whose text after the last dot is "001" are accepted; a name without a dot is
		// compared whole. With close_mode false, fin stays open just past the header, so restore
		// reads the data from it.
		String cutName = fileName.substring(i+1, fileName.length());
		if (!cutName.equals("001")) return false;		// 拡張子が相違
		try {
			// チェック
			File tmpFile = new File(pathName + fileSeparator + fileName);
			long fSize = tmpFile.length();
			if (fSize < HEADER_SIZE) return false;		// ファイルサイズエラー
			
			// 入力ファイルをオープンする
			fin = new FileInputStream(pathName + fileSeparator + fileName);
			byte[] val4 = new byte[4];
			byte[] val2 = new byte[2];
			// 入力ファイルからフォーム識別子読み取り
			fin.read(val4);
			// FDV0 is the current form. SZDV is the older one, whose name bytes are decoded with
			// the platform charset instead of two bytes per char.
			if (val4[0] == 'F' && val4[1] == 'D' && val4[2] == 'V' && val4[3] == '0') {
				formVersion = 1;
			} else if (val4[0] == 'S' && val4[1] == 'Z' && val4[2] == 'D' && val4[3] == 'V') {
				// 旧ヘッダーフォーマット
				formVersion = 0;
			} else {
				fin.close();
				return false;
			}
			// 入力ファイルからヘッダーサイズ読み取り
			fin.read(val4);
			headSize = byteToInt(val4);

			// 入力ファイルから元ファイル・サイズを読み取る
			fin.read(val4);
			fileSize = byteToInt(val4);
			// 入力ファイルから分割数・分割オプション
			fin.read(val2);
			// Option and piece count are each 2-byte big-endian values, matching bytes 12–15
			// written by divide.
			divideOpt = byteToShort(val2);
			fin.read(val2);
			divideNum = byteToShort(val2);
			fin.read(val4);
			int namesize = byteToInt(val4);
			
			// The name area includes padding; namesize trims it.
			byte[] orgFileName = new byte[headSize-HEADER_SIZE];
			fin.read(orgFileName);
			
			if (formVersion == 1) {
				outFileName = ByteToString(orgFileName, namesize);
			} else {
				outFileName = new String(orgFileName,0, namesize);
			}
			// 復元先はこのフォルダ：ヘッダーの名前のディレクトリ部分は使わない
			outFileName = new File(outFileName).getName();
	
			if (close_mode) {
				fin.close();
			}
		} catch (IOException e) {
			System.err.println(e.toString());
			closeStreams();
			return false;
		}
		
		return true;
	}
	
	// 復元ファイル名の取得
	public String getRestoreName() {
		// Example result: "a.txt  3000000 byte"; null when the header cannot be read.
		if (readHeader(true)) {
			return outFileName + "  " + fileSize + " byte";
		}
		return null;
	}
	
	// 復元ルーチン
	public boolean restore() {

		if (readHeader(false)) {		// 復元ヘッダー読み込み
			
			//ファイル名
			try {
				// 入力ファイル名から .001 を削除
				int len = fileName.lastIndexOf(".");
				// Base used to find pieces 2 to divideNum by their three-digit extension.
				String orgName = fileName.substring(0, len);
				// 出力ファイルをオープンする
				fout = null;
				fout = new FileOutputStream(pathName + fileSeparator + outFileName);
				//
				byte bf[] = new byte[ARRAYSIZE];
			
				int readsize = 0;
				int sumfilesize = 0;
				// Each pass copies the open piece into the output, then opens the next one. A
				// missing piece deletes the partial output and fails.
				for (int i=1; i<=divideNum; ) {
					// 入力ファイルを読み込む
					while(true) {
						readsize = fin.read(bf);	// 読み取りバイト数
						if (readsize == -1) {
							break;				// ファイル終了
						}
						fout.write(bf, 0, readsize);
						sumfilesize += readsize;
					}
					i++;
					
					fin.close();
					//
					if (i<=divideNum) {
						String name = orgName + "." + getExt(i);
						File file = new File(pathName + fileSeparator + name);
						if (file.exists()) {
							fin = new FileInputStream(pathName + fileSeparator + name);
						} else {
							fin.close();
							fout.close();
							file = new File(pathName + fileSeparator + outFileName);
							file.delete();
							return false;
						}
					}

				}
				fin.close();
				fout.close();
				
			} catch (IOException e) {
				System.err.println(e.toString());
				closeStreams();
				// 途中まで書いた出力ファイルは削除
				if (fout != null) new File(pathName + fileSeparator + outFileName).delete();
				return false;
			}
			return true;
		} else {
			// 復元出来ず
			return false;
		}
	}

	// エラー時に入出力ファイルをクローズする
	private void closeStreams() {
		// Close errors are ignored so that both streams are tried.
		try {
			if (fin != null) fin.close();
		} catch (IOException e) {
		}
		try {
			if (fout != null) fout.close();
		} catch (IOException e) {
		}
	}

	// バイト配列(4Byte)のデーター変換を行う
	private int byteToInt(byte[] byteData) {
		
		// Big-endian: {0,0,1,32} gives 288.
		return (
				(byteData[0] & 0xff) * 0x1000000 +
				(byteData[1] & 0xff) * 0x10000   +
				(byteData[2] & 0xff) * 0x100     +
				(byteData[3] & 0xff));
	}

	// バイト配列(2Byte)のデーター変換を行う
	private int byteToShort(byte[] byteData) {
		
		return (byteData[0] & 0xff) * 0x100 + (byteData[1] & 0xff);
	}
	
	// 3桁の連番拡張子を作成
	private String getExt(int num) {
		
		// Zero-padded to three digits: 7 gives "007" and 42 gives "042".
		byte[] ext = new byte[3];
		ext[0] = '0';
		ext[1] = '0';
		ext[2] = '0';
		
		if (num < 10) {
			ext[2] = (byte) ('0' + num);
		} else if (num < 100) {
			int upNo = num / 10;
			int num2 = num - upNo*10;
			ext[1] = (byte) ('0' + upNo);
			ext[2] = (byte) ('0' + num2);
		} else {
			int upNo1 = num / 100;
			int num1 = num - upNo1*100;
			int upNo2 = num1 / 10;
			int num2 = num1 - upNo2*10;
			ext[0] = (byte) ('0' + upNo1);
			ext[1] = (byte) ('0' + upNo2);
			ext[2] = (byte) ('0' + num2);
		}
		
		String strExt = new String(ext);

		return strExt;
	}
	//
	// 文字列を1文字2バイト (上位・下位) のバイト配列に変換する
	//
	private byte[] StringToByte(String str) {

		char[] chval = new char[str.length()];
		
		for (int i=0; i<str.length(); i++) {
			chval[i] = str.charAt(i);
		}
		// Each char becomes its high byte then its low byte, so 'A' gives 0x00 0x41 and the array
		// is twice the string length.
		byte[] value = new byte[chval.length*2];
		int k=0;
		int high;
		int low;
		for (int i=0; i<chval.length; i++) {
    		if ((chval[i] & 0xff00) != 0) {
    			high = ((chval[i] & 0xff00) / 0x100) & 0xff;
    			value[k++] = (byte)high;
    		} else
    			value[k++] = (byte)0;
			low = chval[i] & 0x00ff;
			value[k++] = (byte)low;
		}
		return value;
	}
	//
	// 1文字2バイトのバイト配列を文字列に戻す
	//
	private String ByteToString(byte[] byt, int orgsize) {
		
		// Reverses StringToByte: each byte pair forms one char, giving orgsize/2 chars.
		char[] val = new char[orgsize/2];
		int high;
		int low;
		for (int i=0; i<val.length; i++) {
			high = (byt[i*2] & 0xff) * 0x100 ;
			low = (byt[i*2+1] & 0xff);
			val[i] = (char)(high + low);
		}
		return new String(val);
	}
}
