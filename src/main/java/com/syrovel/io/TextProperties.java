/*
 * Holds a text's encoding and line-separator settings. The tables map separator numbers 1 to 4 to
 * raw bytes in nlb and to escaped display strings in nlss, each at index number minus one.
 * setLineSeparatorNo fills lineSeparator and lineSeparatorString from a number,
 * changeLineSeparatorNo finds the number of an actual separator string, and setDefault chains the
 * two to apply the default fields.
 */
package com.syrovel.io;

/**
 * テキスト情報クラス
 *
 * テキストファイルのエンコードと改行コード情報<p>
 * 属性は全てpublic
 *
 */
public class TextProperties
{
    /* LF（改行のみ）*/
    public static final int LF_NO = 1
            /* CR+LF */
            , CRLF_NO = 2
            /* CR */
            , CR_NO = 3
            /* CR+CR+LF（特殊文字） */
            , CRCRLF_NO = 4;

    /* LF文字列*/
    static final String LFS = "\\n",
    /* CR+LF文字列*/
    CRLFS = "\\r\\n",
    /* CR文字列*/
    CRS = "\\r",
    /* CR+CR+LF（特殊文字） */
    CRCRLFS = "\\r\\r\\n";

    /** 改行コードの種類の数 */
    static final int MAX_NL = 4;

    /** LFの種類は４種類 */
    static final byte nlb[][] =
    {
        {0x0a}, {0x0d, 0x0a}, {0x0d}, {0x0d, 0x0d, 0x0a}
    };

    /* 改行文字列の初期化 */
    static final String nlss[] =
    {
        LFS, CRLFS, CRS, CRCRLFS
    };

    /** 有効なテキストか無効なテキストか */
    public boolean effectable;

    /** エンコード情報文字列のエンコード */
    public String encString,
    /** エンコード不明時のデフォルトエンコード文字列*/
                  defaultEncString,
    /** 改行コードを意味する文字列(NULLで未設定) */
                  lineSeparator,
    /** デフォルト改行コード */
                  defaultLineSeparator,
    /** 変更対象情報とする改行コード文字列 */
                  lineSeparatorString;

    /** 変更対象情報とする改行コード */
    public int lineSeparatorNo;

    /**
     * インスタンスの設定orクリア
     *
     * @param nlno 改行コードナンバー TextProperties内の_NO定義参照
     */
    public void setLineSeparatorNo( int nlno)
    {
        // Numbers outside 0..MAX_NL are ignored. 0 clears both strings, and 2 sets the CR LF bytes
        // with the escaped text for CR LF.
        if ( nlno < 0 || nlno > MAX_NL ) return;

        lineSeparatorNo = nlno;

        if ( nlno != 0 )
        {
            // 設定中のもの
            lineSeparator = new String( nlb[ nlno - 1 ] );
            // nlss holds escaped forms made of a backslash and a letter, not control characters.
            lineSeparatorString = nlss[ nlno - 1 ];
        }
        else
            // クリア処理
            lineSeparator = lineSeparatorString = null;
    }

    /**
     * 改行コードのNoの取得
     *
     */
    public int changeLineSeparatorNo( String chg )
    {
        int i = 0, no = 0;

        for ( i = 0 ; i < MAX_NL ; i ++ )
        {
            // Needs an exact match of the whole string and returns 0 when nothing matches, which
            // setLineSeparatorNo treats as clearing.
            if ( chg.equals( new String( nlb[ i ] ) ) )
            {
                //見つけた
                no = i + 1;
                break;
            }
        }

        return no;
    }

    /**
     * デフォルトの設定値をそれぞれの属性に反映させる
     *
     */
    public void setDefault()
    {
        encString = defaultEncString;
        // defaultLineSeparator must not be null, because changeLineSeparatorNo calls equals on it
        // and would throw NullPointerException.
        setLineSeparatorNo( changeLineSeparatorNo( defaultLineSeparator ) );
    }
}
