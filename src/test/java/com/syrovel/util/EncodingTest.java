/*
 * Checks three encoders by known outputs and by round trips: Radix64, MIME header and
 * quoted-printable coding in MimeEncoding, and uuencoding in Uucode down to files on disk. Bytes
 * are compared as ISO-8859-1 strings through s, which gives one char per byte. Random data comes
 * from random, which seeds with the length.
 */
package com.syrovel.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Radix64, MimeEncoding and Uucode, which the Encode button and the jar manifest rest on */
class EncodingTest {
    @TempDir File dir;

    static byte[] random(int n) {
        byte[] b = new byte[n];
        new Random(n).nextBytes(b);
        return b;
    }

    static String s(byte[] b) {
        return new String(b, StandardCharsets.ISO_8859_1);
    }

    @Test
    void radix64() {
        assertEquals("aGVsbG8=", Radix64.binToString("hello".getBytes()));
        assertEquals("aGVsbG8=", s(Radix64.binToByte("hello".getBytes())));
        // The decoder must skip CR and LF wherever they fall.
        assertEquals("hello", s(Radix64.byteToBin("aGVs\r\nbG8=\n".getBytes())));
        byte[] b = random(1000);
        assertFalse(Radix64.binToString(b).contains("\n"));
        assertArrayEquals(b, Radix64.byteToBin(Radix64.binToByte(b)));
    }

    @Test
    void mimeHeaderRoundTrip() throws Exception {
        String subject = "Re: 日本語のテキスト and more";
        String b = s(MimeEncoding.headerEncode(subject));
        // Only the Japanese run becomes an encoded word, and the ASCII before and after it stays
        // as it is.
        assertTrue(b.startsWith("Re: =?ISO-2022-JP?B?") && b.endsWith("?= and more"), b);
        assertEquals(subject, MimeEncoding.headerDecode(b.getBytes()));
        String q = s(MimeEncoding.headerEncode(subject, "Q"));
        assertTrue(q.startsWith("Re: =?ISO-2022-JP?Q?=1B$B"), q);
        assertEquals(subject, MimeEncoding.headerDecode(q.getBytes()));
        assertEquals("plain ascii", s(MimeEncoding.headerEncode("plain ascii")));
    }

    @Test
    void mimeHeaderDecode() {
        assertEquals("Café au lait!",
                MimeEncoding.headerDecode("=?ISO-8859-1?Q?Caf=E9_au_lait?=!".getBytes()));
        // A malformed or unclosed encoded word must come back unchanged rather than throw.
        assertEquals("a=?broken", MimeEncoding.headerDecode("a=?broken".getBytes()));
        assertEquals("a =?ISO-8859-1?Q?open", MimeEncoding.headerDecode("a =?ISO-8859-1?Q?open".getBytes()));
        // encodingChange turns a MIME charset name into the Java name, and gives null for
        // US-ASCII.
        assertEquals("SJIS", MimeEncoding.encodingChange("shift_jis"));
        assertEquals("8859_1", MimeEncoding.encodingChange("iso-8859-1"));
        assertNull(MimeEncoding.encodingChange("US-ASCII"));
    }

    @Test
    void quotedPrintable() {
        byte[] all = new byte[256];
        for (int i = 0; i < 256; i++) all[i] = (byte) i;
        String enc = MimeEncoding.quotedPrintableEncodeS(all);
        // Every output line must keep the 76-character quoted-printable limit.
        for (String line : enc.split("\r\n")) assertTrue(line.length() <= 76, line);
        assertTrue(enc.startsWith("=00=01"));
        assertArrayEquals(all, MimeEncoding.quotedPrintableDecode(enc.getBytes()));
        String text = "A line of plain text that is long enough to need more than one line of output, surely.";
        byte[] qp = MimeEncoding.quotedPrintableEncode(text.getBytes());
        // At 86 characters the text is over the 76-character limit, so the encoder must insert a
        // soft break =\r\n.
        assertTrue(s(qp).contains("=\r\n"), s(qp));
        assertEquals(text, s(MimeEncoding.quotedPrintableDecode(qp)));
        // soft line breaks and trailing white space go, the spaces between words stay
        assertEquals("a b", s(MimeEncoding.quotedPrintableDecode("a b=".getBytes())));
        assertEquals("two words\r\nend", s(MimeEncoding.quotedPrintableDecode("two =\r\nwords \t\r\nend".getBytes())));
    }

    @Test
    void uucodeRoundTrip() throws Exception {
        // Three bytes fill one group: a length character, four data characters and CRLF.
        assertEquals("#0V%T\r\n", s(Uucode.uuencode("Cat".getBytes())));
        byte[] data = random(200);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(Uucode.uuencodeStart("x.bin"));
        // 200 bytes become four full 45-byte lines and one 20-byte line.
        for (int i = 0; i < data.length; i += 45) out.write(Uucode.uuencode(data, i, Math.min(45, data.length - i)));
        out.write(Uucode.uuencodeEnd());
        byte[] enc = out.toByteArray();
        assertTrue(s(enc).startsWith("begin 666 x.bin\r\nM"));
        assertTrue(s(enc).endsWith("`\r\nend\r\n"));
        File forced = new File(dir, "forced");
        // uudecodeF writes to the given file, whatever name the begin line has.
        Uucode.uudecodeF(enc, 0, forced);
        assertArrayEquals(data, Files.readAllBytes(forced.toPath()));
        // uudecode takes the file name from the begin line and writes into the folder.
        Uucode.uudecode(enc, 0, dir);
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "x.bin").toPath()));

        // decoding from an offset, and the begin line's name kept inside the folder
        byte[] mail = ("Subject: x\r\n\r\n" + s(enc).replace("x.bin", "../up.bin")).getBytes(StandardCharsets.ISO_8859_1);
        File sub = new File(dir, "sub");
        sub.mkdir();
        // 14 is the length of the two header lines, so decoding starts at begin, and the ../ in
        // the name must be dropped.
        Uucode.uudecode(mail, 14, sub);
        assertArrayEquals(data, Files.readAllBytes(new File(sub, "up.bin").toPath()));
        // Nothing may be written to the parent of sub.
        assertFalse(new File(dir, "up.bin").exists());
        // a broken line is an error, not a short file
        assertThrows(java.io.IOException.class,
                () -> Uucode.uudecodeF("begin 666 y\r\n#0V\r\n`\r\nend\r\n".getBytes(), 0, forced));
    }
}
