/*
 * Runs SmartTextChange on byte arrays to check newline-kind detection, the text-or-binary flag,
 * Japanese encoding detection and newline conversion. b and s map chars to bytes one to one
 * through ISO-8859-1, so \r and \n stay single bytes.
 */
package com.syrovel.io;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class SmartTextChangeTest {
    static byte[] b(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    static String s(byte[] b) {
        return new String(b, StandardCharsets.ISO_8859_1);
    }

    @Test
    void newlineKindIsDetected() {
        // Each row is the input, the expected lineSeparatorNo and the expected
        // lineSeparatorString. "a\r\rb" counts as \r because the pair is not followed by \n, and
        // text with no newline gives 0 and null.
        String[][] cases = {
            {"a\nb\n", "1", "\\n"},
            {"a\r\nb\r\n", "2", "\\r\\n"},
            {"a\rb\r", "3", "\\r"},
            {"abc\r", "3", "\\r"},
            {"a\r\r\nb\r\r\n", "4", "\\r\\r\\n"},
            {"a\r\rb", "3", "\\r"},
            {"abc", "0", null},
        };
        for (String[] c : cases) {
            TextProperties tp = SmartTextChange.getTextProperties(b(c[0]));
            assertEquals(Integer.parseInt(c[1]), tp.lineSeparatorNo, c[0]);
            assertEquals(c[2], tp.lineSeparatorString, c[0]);
            assertTrue(tp.effectable);
        }
    }

    @Test
    void binaryDataIsNotText() {
        // A control byte such as 1 marks the data as not text, while a tab does not.
        assertFalse(SmartTextChange.getTextProperties(new byte[] {'a', 1, 'b'}).effectable);
        assertTrue(SmartTextChange.getTextProperties(b("tab\there\n")).effectable);
    }

    @Test
    void japaneseEncodingIsDetected() throws Exception {
        // Each Java charset name maps to the encString SJIS, EUCJIS or JIS; pure ASCII gives null.
        String text = "日本語のテキスト\n";
        assertEquals("SJIS", SmartTextChange.getTextProperties(text.getBytes("SJIS")).encString);
        assertEquals("EUCJIS", SmartTextChange.getTextProperties(text.getBytes("EUC-JP")).encString);
        assertEquals("JIS", SmartTextChange.getTextProperties(text.getBytes("ISO-2022-JP")).encString);
        assertNull(SmartTextChange.getTextProperties(b("ascii\n")).encString);
    }

    @Test
    void newlinesAreConverted() {
        // Each separator in the mixed input, \r\r\n included, counts as one line end and becomes
        // the target. Three bare \r give three newlines, and input with no separator comes back
        // unchanged.
        String mixed = "a\r\nb\rc\nd\r\r\ne\r";
        assertEquals("a\nb\nc\nd\ne\n", s(SmartTextChange.changeText(b(mixed))));
        assertEquals("a\r\nb\r\nc\r\nd\r\ne\r\n", s(SmartTextChange.changeText(b(mixed), "\r\n")));
        assertEquals("a\rb\rc\rd\re\r", s(SmartTextChange.changeText(b(mixed), "\r")));
        assertEquals("a\r\r\nb\r\r\n", s(SmartTextChange.changeText(b("a\nb\n"), "\r\r\n")));
        assertEquals("x\n\n\ny", s(SmartTextChange.changeText(b("x\r\r\ry"))));
        assertEquals("same", s(SmartTextChange.changeText(b("same"), "\r\n")));
    }
}
