package com.syrovel.io;

/**
 * Java の JIS 系コンバータ (SJIS, EUCJIS, JIS) と Windows の Cp932 とで
 * Unicode への対応が異なる文字を入れ替える。
 */
public class Cp932
{
    /** JIS 系での文字 */
    static final char[] JIS =
    {
        '\u301c', '\u2016', '\u2212', '\u00a2', '\u00a3', '\u00ac', '\u2014'
    };

    /** Cp932 での文字 */
    static final char[] CP932 =
    {
        '\uff5e', '\u2225', '\uff0d', '\uffe0', '\uffe1', '\uffe2', '\u2015'
    };

    /**
     * AWT に表示する前の文字列を Cp932 の文字にする
     *
     * @param s 元の文字列
     * @return 変換した文字列
     */
    public static String toCp932(String s)
    {
        return replace(s, JIS, CP932);
    }

    /**
     * AWT から読み取った文字列を JIS 系の文字に戻す
     *
     * @param s 元の文字列
     * @return 変換した文字列
     */
    public static String toJIS(String s)
    {
        return replace(s, CP932, JIS);
    }

    private static String replace(String s, char[] from, char[] to)
    {
        char[] c = s.toCharArray();

        for (int i = 0; i < c.length; i++)
        {
            for (int j = 0; j < from.length; j++)
            {
                if (c[i] == from[j])
                {
                    c[i] = to[j];
                    break;
                }
            }
        }

        return new String(c);
    }
}
