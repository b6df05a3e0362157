/*
 * Reads and writes ZIP archives stored at pathName/fileName. It lists entries, extracts all
 * entries or one entry into files under pathName, reads one entry into memory as bytes or decoded
 * text, and builds an archive from files and directory trees. Each read operation opens a fresh
 * FileInputStream and ZipInputStream pair into the shared fields fin and zin through
 * createZipInput, walks the entries once, then closes both. create opens zout through
 * createZipOutput and closes it at the end, after any earlier calls to setCompressionMode and
 * setJarTypeArc have chosen how entries are stored and whether a digest manifest comes first.
 * Failures mostly return "### ... ###" messages or null instead of throwing.
 */
package com.syrovel.io;

import com.syrovel.util.Radix64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class SmartZip
{
    /**
     * Values accepted by setCompressionMode. In NORMAL_COMPRESSION addZip streams each file
     * through zout. The other two modes read the whole file first so that its size and CRC can be
     * set before the entry starts.
     */
    public static final int NORMAL_COMPRESSION = 0;
    public static final int WINZIP_COMPATIBLE = 1;
    public static final int NO_COMPRESSION = 2;

    static final boolean DEBUG = false;
    /** デフォルトで確保するサイズ */
    static final int ARRAYSIZE = 4096;

    /** パス */
    private String pathName,
    /** ファイル名 */
    fileName,
    /** ZIP入力対象のエンコード文字 */
                   encString;
    /** 入力ストリーム */
    private FileInputStream fin;
    /** ZIPファイル入力ストリーム */
    private ZipInputStream zin;
    /** 出力ストリーム */
    private FileOutputStream fout;
    /** ZIPファイル出力ストリーム */
    private ZipOutputStream zout;
    /** ファイルセパレータ */
    private String fileSeparator;
    /**
     * Only fsb[0] is ever read, so the byte-wise separator swaps in nameChange and
     * createFileOutput act on a one-byte separator.
     */
    private byte[] fsb;
    /** 改行コード：常にOSに依存 */
    private String lineSeparator;
    /** テキスト情報 */
    private TextProperties tp;
    /** 圧縮モード 0:通常 1:WinZip互換 2:無圧縮 */
    private int compressionMode = NORMAL_COMPRESSION;
    /** JARファイルタイプ 0:通常 1:JAR */
    private int jarTypeArc
            /** 圧縮(デフレート）／無圧縮（ステイド） */
            ,
            method = ZipEntry.DEFLATED;

    /**
     * コンストラクタ
     *
     * パスとファイル名を指定
     *
     * @param pathname パスの指定
     * @param filename ファイル名の指定
     */
    public SmartZip(String pathname, String filename)
    {
        pathName = pathname;
        fileName = filename;

        //ファイルセパレータ
        fileSeparator = System.getProperty("file.separator");
        fsb = fileSeparator.getBytes();

        //改行コード
        lineSeparator = System.getProperty("line.separator");
    }

    /**
     * zipに収められたリストの取得
     *
     * @return ZIP中一覧をString形式で返す
     */
    public String getList()
    {
        try
        {
            StringBuffer str = new StringBuffer();

            // On success fin and zin hold open streams that this method must close. It returns
            // false when pathName/fileName is not an existing regular file.
            if (!createZipInput())
            {
                return new StringBuffer("### ").append(fileName).append(
                        " can not open.  ###").toString();
            }

            ZipEntry zipEntry = null;

            while ((zipEntry = zin.getNextEntry()) != null)
            {
                String name = zipEntry.getName();
                long time = zipEntry.getTime();
                long size = zipEntry.getSize();

                // The size is -1 when the local header does not carry it. getSize then reads the
                // entry's remaining data to count it, which leaves the entry fully consumed before
                // the next getNextEntry.
                if (size == -1)
                {
                    size = getSize();
                }

                String nstr = Long.toString(size);

                // Left-pads the size to six columns, so 1234 becomes "  1234". Numbers longer than
                // six digits are written in full.
                if (nstr.length() < 6)
                {
                    int ns = 6 - nstr.length();

                    for (int i = 0; i < ns; i++)
                    {
                        str.append(" ");
                    }
                }

                str.append(new StringBuffer(nstr).append(" ").toString());

                // Date.toString formats the modification time in the default time zone.
                Date date = new Date(time);
                str.append(new StringBuffer(date.toString()).append(" ").toString());

                str.append(new StringBuffer(name).append(lineSeparator).toString());
            }

            zin.close();
            fin.close();

            String rname = "";

            // No lines means the first getNextEntry returned null, as it does for an empty archive
            // or for data that is not a ZIP. Both cases are reported as "is not zip file".
            if (str.length() > 0)
            {
                rname = new String(str);
            }
            else
            {
                rname = new StringBuffer("### ").append(fileName).append(
                        " is not zip file.  ###").toString();
            }

            return rname;
        }
        catch (IOException ioe)
        {
            System.err.println(ioe.toString());
            // Closing zin also closes the FileInputStream it wraps.
            closeStream(zin);

            return new StringBuffer("### ").append(ioe.toString()).append(" ###").toString();
        }
    }

    /**
     * zipに収められたリストの取得
     *
     * @return        ZIP中一覧をString[]形式で返す
     */
    public String[] getLists()
    {
        try
        {
            String[] returnval;
            Vector v = new Vector();

            // Same walk as getList, but each entry becomes one array element with no line
            // separator. Each error message is returned as a one-element array.
            if (!createZipInput())
            {
                returnval = new String[1];
                returnval[0] = new StringBuffer("### ").append(fileName).append(
                        " can not open.  ###").toString();

                return returnval;
            }

            ZipEntry zipEntry = null;

            while ((zipEntry = zin.getNextEntry()) != null)
            {
                String name = zipEntry.getName();
                long time = zipEntry.getTime();
                long size = zipEntry.getSize();

                long size2;
                if (size == -1)
                {
                    size2 = getSize();
                }
                else
                {
                    size2 = size;
                }

                StringBuffer str = new StringBuffer();
                String nstr = Long.toString(size2);

                if (nstr.length() < 6)
                {
                    int ns = 6 - nstr.length();

                    for (int i = 0; i < ns; i++)
                    {
                        str.append(" ");
                    }
                }

                str.append(new StringBuffer(nstr).append(" ").toString());

                Date date = new Date(time);
                str.append(new StringBuffer(date.toString()).append(" ").toString());

                str.append(name);

                // Vector holds the rows until the count is known so the array can be sized
                // exactly.
                v.addElement(new String(str));
            }

            zin.close();
            fin.close();

            int vs = v.size();

            if (vs > 0)
            {
                returnval = new String[vs];

                for (int i = 0; i < vs; i++)
                {
                    returnval[i] = (String)v.elementAt(i);
                }
            }
            else
            {
                returnval = new String[1];
                returnval[0] = new StringBuffer("### ").append(fileName).append(
                        " is not zip file. ###").toString();
            }

            return returnval;
        }
        catch (IOException ioe)
        {
            System.err.println(ioe.toString());
            closeStream(zin);

            String[] errs = new String[1];
            errs[0] = new StringBuffer("### ").append(ioe.toString()).append(" ###").toString();

            return errs;
        }
    }

    /**
     * 全てのファイルを解凍する
     *
     * @return 解凍結果を文字列で戻す
     */
    public String extract()
    {
        return extract(null);
    }

    /**
     * 指定したファイルを解凍する（全てはnull）
     *
     * @param name ZIP中のファイル名で、nullで全て解凍
     * @return 解凍結果を文字列で戻す
     */
    public String extract(String name)
    {
        try
        {
            StringBuffer str = new StringBuffer();

            if (!createZipInput())
            {
                return new StringBuffer("### ").append(fileName).append(" can not open. ###")
                        .toString();
            }

            ZipEntry zipEntry = null;

            String find_name = "";

            // Converts the requested name to "/" form so that an argument written with platform
            // separators matches ZIP entry names. With a null name every entry matches.
            if (name != null)
            {
                find_name = nameChange(name);
            }

            while ((zipEntry = zin.getNextEntry()) != null)
            {
                String in_name = zipEntry.getName();

                boolean decomp_cond = false;
                if (name == null)
                {
                    decomp_cond = true;
                }
                else
                {
                    if (in_name.equals(find_name))
                    {
                        decomp_cond = true;
                    }
                }

                if (decomp_cond)
                {
                    byte bin[] = new byte[ARRAYSIZE];
                    long size_all = 0;
                    int size_one;

                    // One-slot out-parameter. createFileOutput sets it to 1 when the name resolves
                    // outside pathName or when a path component exists as a non-directory.
                    int[] rcode = new int[1];

                    FileOutputStream fout = createFileOutput(in_name, rcode);

                    if (fout == null)
                    {
                        // A null stream with rcode still 0 means the entry named a directory whose
                        // folders were made, so it is reported as "created" rather than as a
                        // failure.
                        String msg = "";

                        if (rcode[0] == 1)
                        {
                            msg = " can not created: ";
                        }
                        else
                        {
                            msg = "   created: ";
                        }

                        str.append(new StringBuffer(msg).append(in_name).append(lineSeparator)
                                .toString());

                        continue;
                    }

                    try
                    {
                        // Copies the current entry's data in ARRAYSIZE chunks until read signals
                        // the end of that entry. The finally block closes the output file even
                        // when a write fails.
                        while ((size_one = zin.read(bin, 0, ARRAYSIZE)) != -1)
                        {
                            fout.write(bin, 0, size_one);
                            size_all += size_one;
                        }
                    }
                    finally
                    {
                        fout.close();
                    }

                    str.append(new StringBuffer(" extracted: ").append(in_name).append(lineSeparator)
                            .toString());
                }
            }

            zin.close();
            fin.close();


            String nstr = new String(str);

            // Empty when a given name matched no entry or when the archive yielded no entries.
            if (nstr.length() <= 0)
            {
                nstr = new StringBuffer("### ").append(fileName).append(
                        " can not extracted. ###").toString();
            }

            return nstr;
        }
        catch (IOException ioe)
        {
            System.err.println(ioe.toString());
            closeStream(zin);

            return new StringBuffer("### ").append(ioe.toString()).append(" ###").toString();
        }
    }

    /**
     * ZIP内の指定ファイルをバイト配列として取り出す
     *
     * @param name 取り出すファイル名
     * @return 取り出したByte配列で、nullは失敗を表す
     */
    public byte[] getBytes(String name)
    {
        try
        {
            if (!createZipInput())
            {
                return null;
            }

            // Translated to "/" form to compare against entry names exactly.
            String find_name = nameChange(name);

            ZipEntry zipEntry = null;
            int ii = 0;

            // The buffer starts at ARRAYSIZE and grows by one ARRAYSIZE step whenever a chunk
            // would reach its end. A single read returns at most ARRAYSIZE bytes, so one step
            // always makes room. For reads of 4096 and then 100 bytes, the first grows it to 8192
            // and the second is copied at offset 4096.
            byte size_all_memory[] = new byte[ARRAYSIZE]
                       ,
                    work_memory[];
            /* 送り込みバイト数はint値： */
            int size_all = 0,
                 size_memory = ARRAYSIZE,
                 size_one = 0,
                 size_copy;

            while ((zipEntry = zin.getNextEntry()) != null)
            {
                String in_name = zipEntry.getName();

                if (!in_name.equals(find_name))
                {
                    continue;
                }

                byte bin[] = new byte[ARRAYSIZE];
                // Reset for each matching entry, so when a name occurs twice the last occurrence's
                // data is returned.
                size_all = 0;
                ii = 0;

                while ((size_one = zin.read(bin, 0, ARRAYSIZE)) != -1)
                {
                    size_all += size_one;

                    if (size_all < size_memory)
                    {
                        System.arraycopy(bin, 0, size_all_memory, ii, size_one);
                    }
                    else
                    {
                        size_memory += ARRAYSIZE;
                        work_memory = new byte[size_memory];
                        System.arraycopy(size_all_memory, 0, work_memory, 0, ii);
                        System.arraycopy(bin, 0, work_memory, ii, size_one);
                        size_all_memory = work_memory;
                    }

                    // ii marks where the next chunk is written, which is the total number of bytes
                    // read so far.
                    ii = size_all;
                }
            }

            zin.close();
            fin.close();

            // Returns null both for an absent entry and for an entry with zero bytes.
            if (size_all <= 0)
            {
                return null;
            }

            /* 読み込んだサイズ分だけの配列にコピー */
            size_copy = size_all;
            // Trims the grown buffer to exactly the number of bytes read.
            work_memory = new byte[size_copy];
            System.arraycopy(size_all_memory, 0, work_memory, 0, size_copy);

            return work_memory;
        }
        catch (IOException ioe)
        {
            System.err.println(ioe.toString());
            closeStream(zin);

            return null;
        }
        catch (Exception ioe)
        {
            System.err.println(ioe.toString());
            closeStream(zin);

            return null;
        }
    }

    /**
     * getBytesの文字列表現
     *
     * 取り出したテキストのプロパティは保持される
     *
     * @param name 取り出すファイル名
     * @return 取り出したバイト配列を文字列表現にしたもので、nullは失敗
     */
    public String getText(String name)
    {
        byte[] bar = getBytes(name);

        if (bar == null)
        {
            return null;
        }
        else
        {
            try
            {
                // Kept in the field tp so that getTextProperties returns the properties of the
                // latest getText or getTextC call.
                tp = SmartTextChange.getTextProperties(bar);

                byte[] changebar = SmartTextChange.changeText(bar);

                // エンコード情報の取得
                String enc = tp.encString;

                // Falls back to defaultEncString when no encoding was detected for the bytes.
                if (enc == null)
                {
                    enc = tp.defaultEncString;
                }

                String ss = new String(changebar, enc);

                return ss;
            }
            catch (UnsupportedEncodingException ue)
            {
                System.err.println(new StringBuffer("SmartZip.getText():").append(ue.toString()).
                        toString());
            }
            catch (Exception e)
            {
                System.err.println(new StringBuffer("SmartZip.getText():").append(e.toString()).
                        toString());
            }

            return null;
        }
    }

    /**
     * プロパティの取得
     *
     * getTextのものがとれる
     *
     * @return テキスト情報のプロパティを戻す
     */
    public TextProperties getTextProperties()
    {
        return tp;
    }

    /**
     * getBytesの文字列表現
     *
     * デフォルトのエンコードで文字列にする
     *
     * @param name 取り出すファイル名
     * @return 取り出したバイト配列を文字列表現にしたもので、nullは失敗
     */
    public String getTextC(String name)
    {
        byte[] bar = getBytes(name);

        if (bar == null)
        {
            return null;
        }
        else
        {
            try
            {
                tp = SmartTextChange.getTextProperties(bar);
                byte[] changebar = SmartTextChange.changeText(bar);

                // Decodes with the platform default charset and ignores the detected encoding,
                // although tp is still updated.
                String ss = new String(changebar);

                return ss;
            }
            catch (Exception e)
            {
                System.err.println(new StringBuffer("SmartZip.getTextC():").append(e.toString())
                        .toString());
            }

            return null;
        }
    }

    /**
     * yyy.zip ファイル作成
     *
     * nameがフォルダの時には、ディレクトリ以下全ての作成にする
     *
     * フォルダの作成は<br>
     * ・各ファイルに対して必ずフォルダをつける（「/」で区切られたもの）<br>
     * ・ディレクトリはZipEntryの名前の最後に「/」を付け加えておく。<br>
     *
     * @param name ディレクトリ、ファイル名指定
     * @return ZIPファイル作成結果を文字列として戻す
     */
    public String create(String[] name)
    {
        try
        {
            StringBuffer str = new StringBuffer();

            // Mode 0 overwrites an existing regular file or creates a missing one. It fails when
            // the path exists but is not a regular file.
            if (!createZipOutput(0))
            {
                return new StringBuffer(String.valueOf(fileName)).append(" can not create").toString();
            }

            //============　ここからMETA-INFの作成開始　================//
            //JARタイプの場合METAファイルを作成
            if (jarTypeArc == 1)
            {
                // Called before any file is added, so in JAR mode the manifest is the archive's
                // first entry.
                setMetaInf(zout, name);
            }

            //============　ここでMETA-INFの作成終了　================//
            for (int i = 0; i < name.length; i++)
            {
                // Each name is relative to pathName and is looked up on disk there. Names that do
                // not exist are skipped without a message.
                String name_path = new StringBuffer(String.valueOf(pathName)).append(fileSeparator).append(name[i])
                                   .toString();

                File f = new File(name_path);

                if (f.exists() && f.isFile())
                {
                    long length = f.length();

                    addZip(name[i], length, str, f);
                }
                else if (f.exists() && f.isDirectory())
                {
                    // ディレクトリが丸ごと指定されたとき
                    String[] listName = directoryList(name[i]);

                    for (int j = 0; j < listName.length; j++)
                    {
                        File fi = new File(new StringBuffer(String.valueOf(pathName)).append(fileSeparator).append(
                                listName[j]).toString());

                        if (fi.isDirectory())
                        {
                            // Directory entries get a trailing "/" and size 0 and carry no data.
                            ZipEntry zEntry = new ZipEntry(new StringBuffer(nameChange(listName[j]))
                                                           .append("/").toString());
                            zEntry.setSize(0);
                            zEntry.setTime(fi.lastModified());
                            zout.putNextEntry(zEntry);

                            str.append(new StringBuffer("adding: ").append(listName[j]).append(
                                    " (in=0)").append(lineSeparator).toString());
                        }
                        else if (fi.isFile())
                        {
                            //ファイルだった場合
                            long length = fi.length();
                            addZip(listName[j], length, str, fi);
                        }
                    }
                }
            }

            // Closing writes the central directory and closes the underlying file stream.
            zout.close();

            // Any mode other than NORMAL_COMPRESSION or NO_COMPRESSION can only be
            // WINZIP_COMPATIBLE, because setCompressionMode accepts nothing else.
            if (compressionMode == NORMAL_COMPRESSION)
            {
                str.append("  Normal Compression Complete !");
            }
            else if (compressionMode == NO_COMPRESSION)
            {
                str.append("  Non Compression ( Stored ) Complete !");
            }
            else
            {
                str.append("  WinZip Compatible Compression Complete !");
            }

            // Only the non-JAR summary ends with a line separator.
            if (jarTypeArc == 1)
            {
                str.append("  And JAR Type Archive !");
            }
            else
            {
                str.append(lineSeparator);
            }

            return new String(str);
        }
        catch (IOException ioe)
        {
            System.err.println(ioe.toString());
            closeStream(zout);

            return ioe.toString();
        }
    }

    /**
     * 圧縮モードの設定
     *
     * 通常の圧縮：0<br>
     * WinZip互換の圧縮 ：1<br>
     * 無圧縮ZIP形式：2<br>
     *
     * @param mode 全てstaticフィールドを使用
     * @see #NORMAL_COMPRESSION NORMAL_COMPRESSION
     * @see #WINZIP_COMPATIBLE WINZIP_COMPATIBLE
     * @see #NO_COMPRESSION NO_COMPRESSION
     */
    public void setCompressionMode(int mode)
    {
        // Values outside 0..2 are ignored, which leaves the previous mode and method in place.
        if (mode >= NORMAL_COMPRESSION && mode <= NO_COMPRESSION)
        {
            compressionMode = mode;

            // The two compressing modes both deflate and differ only in how addZip writes each
            // entry. NO_COMPRESSION switches entries to STORED.
            if (compressionMode == NORMAL_COMPRESSION ||
                    compressionMode == WINZIP_COMPATIBLE)
            {
                method = ZipEntry.DEFLATED;
            }
            else if (compressionMode == NO_COMPRESSION)
            {
                method = ZipEntry.STORED;
            }
        }
    }

    /**
     * JARファイルとしてアーカイブを作る
     *
     * @param arc 通常：0　JAR：1
     */
    public void setJarTypeArc(int arc)
    {
        // Any other value is ignored.
        if (arc == 0 || arc == 1)
        {
            jarTypeArc = arc;
        }
    }

    /**
     * ファイルの生成
     *
     * @param name ZIP中の名前（全てディレクトリのパスはつく）
     */
    private FileOutputStream createFileOutput(String name, int[] rcode) throws IOException
    {
        // パスの外に出る名前は作成できない
        if (!isInsideBase(name))
        {
            // rcode 1 tells extract to report the entry as not creatable.
            rcode[0] = 1;

            return null;
        }

        // Builds the full target path as bytes so that each "/" can be found and replaced in
        // place.
        byte bu[] = new StringBuffer(String.valueOf(pathName)).append(fileSeparator).append(name).toString()
                    .getBytes();

        // 文字列中の / をコンパチブルにするために、バイト配列で置換している。
        int count = 0;

        for (int i = 0; i < bu.length; i++)
        {
            count++;

            // At each "/" (0x2f) the byte becomes the platform separator and the prefix before it
            // is made as a directory. For "a/b/c.txt" that makes pathName/a and then pathName/a/b
            // before the file is opened.
            if (bu[i] == 0x2f)
            {
                bu[i] = fsb[0];

                if (i > 0)
                {
                    String pathname = new String(bu, 0, i);
                    File fpath = new File(pathname);

                    // 作成できないときはnull返す
                    if (fpath.exists())
                    {
                        if (!fpath.isDirectory())
                        {
                            rcode[0] = 1;

                            return null;
                        }
                    }
                    else
                    {
                        fpath.mkdir();
                    }
                }
            }
        }

        String filestr = new String(bu);
        File f = new File(filestr);

        // A name ending in "/" resolves to the directory just made. It returns null with rcode
        // left at 0.
        if (f.isDirectory())
        {
            return null;
        }

        // An existing file with this name is overwritten.
        FileOutputStream fout = new FileOutputStream(filestr);

        return fout;
    }

    /**
     * ZIP中の名前がパスの下に収まるかの判定
     *
     * @param name ZIP中の名前
     * @return パスの下に収まるときtrue
     */
    private boolean isInsideBase(String name) throws IOException
    {
        // Canonical forms resolve "..", "." and symbolic links, so "../x" is compared by where it
        // really points.
        File base = new File(new StringBuffer(String.valueOf(pathName)).append(fileSeparator).toString())
                    .getCanonicalFile();
        File target = new File(new StringBuffer(String.valueOf(pathName)).append(fileSeparator).append(name)
                      .toString()).getCanonicalFile();

        String basePath = base.getPath();

        // The trailing separator stops a base of /data/out from accepting /data/output/x. It also
        // makes a target equal to the base itself fail the test.
        if (!basePath.endsWith(File.separator))
        {
            basePath = basePath + File.separator;
        }

        return target.getPath().startsWith(basePath);
    }

    /**
     * ZIP用入力ストリームのエラーなしで作成
     */
    private boolean createZipInput()
    {
        String name = new StringBuffer(String.valueOf(pathName)).append(fileSeparator).append(fileName).toString();

        try
        {
            File f = new File(name);

            // Opens nothing when the path is missing or is not a regular file, so callers close
            // fin and zin only after a true result.
            if (f.exists() && f.isFile())
            {
                /* 入力ストリーム作成 */
                fin = new FileInputStream(name);

                /* Zip入力ストリームの作成 */
                zin = new ZipInputStream(fin);

                return true;
            }
            else
            {
                return false;
            }
        }
        catch (IOException ioe)
        {
            System.err.println(ioe.toString());

            return false;
        }
    }

    /**
     * ZIP用出力ストリームの作成
     *
     * @param mode 新規作成のみ:1
     *
     * @return 生成と失敗はboolean値で戻す
     */
    private boolean createZipOutput(int mode)
    {
        String name = new StringBuffer(String.valueOf(pathName)).append(fileSeparator).append(fileName).toString();

        try
        {
            File f = new File(name);

            // An existing regular file is truncated and rewritten whatever the mode.
            if (f.exists() && f.isFile())
            {
                /* 出力ストリーム作成 */
                fout = new FileOutputStream(name);

                /* Zip出力ストリームの作成 */
                zout = new ZipOutputStream(fout);

                return true;
            }
            else if (!f.exists())
            {
                // Mode 1 refuses to create a file that does not exist yet.
                if (mode == 1)
                {
                    return false;
                }

                fout = new FileOutputStream(name);
                zout = new ZipOutputStream(fout);

                return true;
            }

            // Reached when the path exists but is not a regular file, for example a directory.
            return false;
        }
        catch (IOException ioe)
        {
            System.err.println(ioe.toString());

            return false;
        }
    }

    /**
     * ZIP形式用のパスの変換
     *
     * @param name 元となる文字列
     *
     * @return ファイルセパレータを「/」に置き換えた文字列を戻す
     */
    private String nameChange(String name)
    {
        byte bt[] = name.getBytes();

        /* かならず「/」区切りにする */
        for (int i = 0; i < bt.length; i++)
        {
            // Replaces each byte equal to the separator's first byte with 47 ("/"). Where the
            // separator is already "/", the name comes back unchanged apart from the
            // default-charset round trip.
            if (bt[i] == fsb[0])
            {
                bt[i] = 47;
            }
        }

        return new String(bt);
    }

    /**
     * zipにファイルの追加
     *
     * 圧縮モードによって追加の方法を変化させる
     *
     * @param name ZIP中のファイル名（ディレクトリのパスを含む）
     */
    private void addZip(String name, long length, StringBuffer mess,
            File f) throws IOException
    {
        //入力ストリームの作成
        FileInputStream fin = new FileInputStream(new StringBuffer(String.valueOf(pathName)).append(fileSeparator)
                                                  .append(name).toString());

        //通常圧縮
        if (compressionMode == NORMAL_COMPRESSION)
        {
            // For DEFLATED entries ZipOutputStream computes size, compressed size and CRC as it
            // writes, so nothing is set up front.
            byte[] bin = new byte[ARRAYSIZE];

            ZipEntry zEntry = new ZipEntry(nameChange(name));

            zEntry.setMethod(method);
            zEntry.setTime(f.lastModified());
            zout.putNextEntry(zEntry);

            int in_cnt;
            while ((in_cnt = fin.read(bin)) != -1)
            {
                zout.write(bin, 0, in_cnt);
            }

            mess.append(new StringBuffer("adding: ").append(name).append(" (in=").append(length)
                        .append(")").append(lineSeparator).toString());
        }
        else
        {
            // STORED entries need their size and CRC set before putNextEntry, so the whole file is
            // read into one array of length bytes first.
            byte bar[] = new byte[(int)length];

            SmartZipEntry zEntry = new SmartZipEntry(nameChange(name));

            zEntry.setMethod(method);
            zEntry.setSize(length);

            int inbyte = fin.read(bar);

            //crc値の設定
            CRC32 sec = new CRC32();
            sec.update(bar);
            long crc = sec.getValue();

            zEntry.setCrc(crc);

            int outSize;
            if (compressionMode == WINZIP_COMPATIBLE)
            {
                //圧縮サイズの設定に使う即席のデフレーター
                Deflater cdef = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
                cdef.setInput(bar, 0, bar.length);
                cdef.finish();

                byte[] bb = new byte[ARRAYSIZE];
                int c = 0;

                //デフレータのInputを圧縮し切る
                while (!cdef.finished())
                {
                    // Output bytes are counted and discarded; only the running total c is used.
                    int temp = cdef.deflate(bb, 0, bb.length);
                    if (temp > 0)
                    {
                        c += temp;
                    }
                }

                cdef.end();

                outSize = c;
                zEntry.setCompressedSize(outSize);
            }
            //Non Compression ( Stored )
            else
            {
                outSize = (int)length;
            }

            zout.putNextEntry(zEntry);

            zout.write(bar, 0, inbyte);

            // Equal sizes are reported as stored. NO_COMPRESSION always takes this branch, because
            // outSize is set to length.
            if ((int)length == outSize)
            {
                mess.append(new StringBuffer("adding: ").append(name).append(" (in=").append(length)
                            .append(") (out=").append(outSize)
                            .append(") (stored 0%)")
                            .append(lineSeparator).toString());
            }
            else
            {
                // For length 1000 and outSize 400 this gives (1000 - 400) / 1000 * 100 = 60,
                // printed as "deflated 60%". The percentage is negative when deflating grows the
                // data.
                int pct = (int)(((double)((int)length - outSize) / (double)(int)length) * 100);

                // An empty file still deflates to a nonzero number of bytes, so it reaches this
                // branch with length 0 and is reported without a ratio.
                if (length > 0)
                {
                    mess.append(new StringBuffer("adding: ").append(name)
                                .append(" (in=").append(length)
                                .append(") (out=").append(outSize)
                                .append(") (deflated ").append(pct).append("%)")
                                .append(lineSeparator).toString());
                }
                else
                {
                    mess.append(new StringBuffer("adding: ").append(name).append(" (in=").append(
                            length).append(")").append(lineSeparator).toString());
                }
            }
        }

        //入力ストリームのクローズ
        fin.close();
    }

    /**
     * ディレクトリファイルのリスト化
     *
     * ディレクトリ以下の全HIERALCHYを表すリストの配列
     *
     * @param dirname ディレクトリ名
     *
     * @return 該当するディレクトリ下のリストを戻す
     */
    private String[] directoryList(String dirname)
    {
        // Converts the recursive Vector into a String array in the same order.
        Vector list = new Vector();
        addDirectoryList(list, dirname);

        String[] returnname;

        int ni = list.size();
        returnname = new String[ni];

        for (int i = 0; i < ni; i++)
        {
            returnname[i] = (String)list.elementAt(i);
        }

        return returnname;
    }

    /**
     * ベクトルにディレクトリとファイル名を追加
     *
     * 再帰的に全てのHIERALCHYを網羅する。
     *
     * @param list    再帰的にリストさせて行くベクトル情報
     * @param dirname どのディレクトリ下のリストを作成するか
     */
    private void addDirectoryList(Vector list, String dirname)
    {
        File dir = new File(new StringBuffer(String.valueOf(pathName)).append(fileSeparator).append(dirname)
                            .toString());

        String[] nml = dir.list();

        // A directory is listed before its contents, so create writes the folder entry before the
        // files inside it. An unreadable directory is still listed but has no children.
        list.addElement(dirname);

        // 読めないディレクトリの中身は追加しない
        if (nml == null)
        {
            return;
        }

        for (int i = 0; i < nml.length; i++)
        {
            // Child paths stay relative to pathName and are joined with the platform separator,
            // which nameChange later turns into "/".
            String dirfile = new String(new StringBuffer(String.valueOf(dirname)).append(fileSeparator).append(
                    nml[i]).toString());

            File f = new File(new StringBuffer(String.valueOf(pathName)).append(fileSeparator).append(dirfile)
                              .toString());

            if (f.isDirectory())
            {
                addDirectoryList(list, dirfile);
            }
            else if (f.isFile())
            {
                list.addElement(dirfile);
            }
        }
    }

    /**
     * 解凍時にサイズがわからないとき
     *
     * @return サイズの値を戻す
     */
    private long getSize() throws IOException
    {
        long sizeAll = 0;
        int count;
        byte bin[] = new byte[ARRAYSIZE];

        // Reads to the end of the current entry only, and discards the data.
        while ((count = zin.read(bin, 0, ARRAYSIZE)) != -1)
        {
            sizeAll += count;
        }

        return sizeAll;
    }

    /**
     * ZipOutputStreamに無理やりMETA-INF/MANIFESTファイルを追加する
     *
     * 今のところ，SHAとMD5にとりあえず対応
     *
     * @param m_zo zipOutputStream
     * @param name 現在のファイルリスト
     */
    private void setMetaInf(ZipOutputStream m_zo,
            String[] name) throws IOException
    {
        // The main section is followed by a blank line, which separates it from the per-file
        // sections.
        String manifestHeader = new StringBuffer("Manifest-Version: 1.0").append(lineSeparator)
                      .append(lineSeparator).toString();

        //改行コードはOSに依存
        MessageDigest sha = null,
                      md5 = null;
        StringBuffer mf = new StringBuffer(); //Manifest 書き込み用

        mf.append( manifestHeader ) ;

        try
        {
            md5 = MessageDigest.getInstance("MD5");
            // "SHA" names SHA-1 in the standard providers.
            sha = MessageDigest.getInstance("SHA");

            // Walks the names the same way create does, so each regular file that create adds gets
            // one manifest section.
            for (int i = 0; i < name.length; i++)
            {
                String name_path = new StringBuffer(String.valueOf(pathName)).append(fileSeparator).append(name[i])
                                   .toString();

                File f = new File(name_path);

                if (f.exists() && f.isFile())
                {
                    setMessageDigest(mf, md5, sha, f, nameChange(name[i]));
                }
                else if (f.exists() && f.isDirectory())
                {
                    //ディレクトリが指定されたとき ハッシュ化
                    String[] dname = directoryList(name[i]);

                    for (int j = 0; j < dname.length; j++)
                    {
                        f = new File(new StringBuffer(String.valueOf(pathName)).append(fileSeparator).append(dname[j])
                                     .toString());

                        if (f.isFile())
                        {
                            setMessageDigest(mf, md5, sha, f, nameChange(dname[j]));
                        }
                    }
                }
            }
        }
        catch (NoSuchAlgorithmException ne)
        {
            // If an algorithm is unavailable the loop never runs, and the manifest holds only the
            // header.
            System.err.println(ne.toString());
        }

        byte[] mbyt = new String(mf).getBytes();

        ZipEntry zEntry = new ZipEntry("META-INF/MANIFEST.MF");
        // Uses the current method, and sets size and CRC because a STORED entry needs them before
        // putNextEntry.
        zEntry.setMethod(method);
        zEntry.setSize(mbyt.length);
        CRC32 mcrc = new CRC32();
        mcrc.update(mbyt);
        zEntry.setCrc(mcrc.getValue());
        m_zo.putNextEntry(zEntry);
        m_zo.write(mbyt, 0, mbyt.length);
    }

    /**
     * string bufferに名前とダイジェストを追加
     *
     * @param mf string buffer
     * @param md5 MD5のインスタンス
     * @param sha SHAのインスタンス
     * @param f ファイル用のファイルクラス
     * @param name ファイル名
     */
    private void setMessageDigest(
            StringBuffer mf,
            MessageDigest md5 ,
            MessageDigest sha,
            File f,
            String name

    ) throws IOException
    {
        int count;
        byte in[] = new byte[ARRAYSIZE];

        // Reset so that each file's digest starts fresh, since both instances are reused across
        // files.
        md5.reset();
        sha.reset();

        try
        {
            // Assigns the shared field fin, replacing any stream reference it held.
            fin = new FileInputStream(f);

            while ((count = fin.read(in)) != -1)
            {
                md5.update(in, 0, count);
                sha.update(in, 0, count);
            }

            fin.close();

            byte[] stb = sha.digest();
            byte[] mdb = md5.digest();

            // Each section has Name, Digest-Algorithms, SHA-Digest and MD5-Digest lines followed
            // by a blank line. The digests are written as Radix64.binToString text.
            mf.append("Name: ").append(name).append(lineSeparator).append("Digest-Algorithms: SHA MD5 ")
                .append(lineSeparator);

            mf.append("SHA-Digest: ")
                .append(Radix64.binToString(stb))
                .append(lineSeparator);

            mf.append("MD5-Digest: ")
                .append(Radix64.binToString(mdb))
                .append(lineSeparator);

            mf.append(lineSeparator);
        }
        catch (IOException ioe)
        {
            System.err.println(ioe.toString());
            // Closes the file and then rethrows, so setMetaInf and create see the failure.
            closeStream(fin);

            throw ioe;
        }
    }

    /**
     * エラー時のストリームのクローズ
     *
     * @param c クローズするストリーム
     */
    private void closeStream(java.io.Closeable c)
    {
        try
        {
            // Used on error paths, where the stream may never have been opened. A failure to close
            // is only printed.
            if (c != null)
            {
                c.close();
            }
        }
        catch (IOException ioe)
        {
            System.err.println(ioe.toString());
        }
    }
}
