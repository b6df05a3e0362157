/*
 * Drives SmartZip against real files in a temporary folder. It creates archives in each
 * compression mode with and without a manifest, then lists, reads entries as text and extracts,
 * and checks the messages for paths outside the folder, non-zip files and missing files. Archives
 * SmartZip writes are read back with the standard ZipInputStream, and archives it reads are built
 * with ZipOutputStream, so both directions are checked against the JDK's own zip code.
 */
package com.syrovel.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SmartZipTest {
    @TempDir File dir;

    File file(String name, byte[] b) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), b);
        return f;
    }

    /** reads every entry through ZipInputStream, which checks sizes and CRC-32 */
    static Map<String, byte[]> entries(File zip, Map<String, Integer> methods) throws Exception {
        // methods is filled as a second output with each entry's compression method, keyed by name
        // like the returned contents.
        Map<String, byte[]> m = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                m.put(e.getName(), in.readAllBytes());
                methods.put(e.getName(), e.getMethod());
            }
        }
        return m;
    }

    static String digest(String alg, byte[] b) throws Exception {
        // Manifest digests are compared as Base64 of the raw digest bytes.
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance(alg).digest(b));
    }

    @Test
    void everyCompressionModeWithAndWithoutJar() throws Exception {
        byte[] text = "a line of text that repeats\n".repeat(100).getBytes();
        byte[] bin = new byte[700];
        new Random(1).nextBytes(bin);
        file("a.txt", text);
        file("d/b.bin", bin);
        new File(dir, "d/e").mkdir();
        // Three modes times two jar settings give six archives, out00.zip to out21.zip. Each is
        // built from a.txt and the folder d, whose empty subfolder e must appear as the entry
        // d/e/.
        for (int mode = 0; mode <= 2; mode++) {
            for (int jar = 0; jar <= 1; jar++) {
                String name = "out" + mode + jar + ".zip";
                SmartZip z = new SmartZip(dir.getPath(), name);
                z.setCompressionMode(mode);
                z.setJarTypeArc(jar);
                String result = z.create(new String[] {"a.txt", "d"});
                assertTrue(result.contains("adding: a.txt") && result.contains("adding: d/b.bin"), result);
                assertEquals(jar == 1, result.contains("And JAR Type Archive"), result);

                Map<String, Integer> methods = new HashMap<>();
                Map<String, byte[]> m = entries(new File(dir, name), methods);
                assertArrayEquals(text, m.get("a.txt"), name);
                assertArrayEquals(bin, m.get("d/b.bin"), name);
                assertTrue(m.containsKey("d/e/"), name);
                // Only NO_COMPRESSION stores entries; the other two modes deflate.
                int method = mode == SmartZip.NO_COMPRESSION ? ZipEntry.STORED : ZipEntry.DEFLATED;
                assertEquals(method, methods.get("a.txt"), name);
                assertEquals(jar == 1, m.containsKey("META-INF/MANIFEST.MF"), name);
                if (jar == 1) {
                    String mf = new String(m.get("META-INF/MANIFEST.MF"));
                    assertTrue(mf.startsWith("Manifest-Version: 1.0"), mf);
                    // Each manifest section is Name, then Digest-Algorithms listing SHA and MD5
                    // with a trailing space, then SHA-Digest and MD5-Digest, each on its own line
                    // ended by \n.
                    assertTrue(mf.contains("Name: d/b.bin\nDigest-Algorithms: SHA MD5 \nSHA-Digest: "
                            + digest("SHA-1", bin) + "\nMD5-Digest: " + digest("MD5", bin) + "\n"), mf);
                    assertTrue(mf.contains("SHA-Digest: " + digest("SHA-1", text)), mf);
                }
                // For the two modes other than NORMAL_COMPRESSION, the first local header (a.txt)
                // is read in little-endian zip layout. Bit 3 of the flags at offset 6 must be
                // clear, and the compressed size at 18 and uncompressed size at 22 must be filled
                // in; only WINZIP_COMPATIBLE reports "(deflated".
                if (mode != SmartZip.NORMAL_COMPRESSION && jar == 0) {
                    // sizes stand in the local header, with no data descriptor
                    ByteBuffer h = ByteBuffer.wrap(Files.readAllBytes(new File(dir, name).toPath()))
                            .order(ByteOrder.LITTLE_ENDIAN);
                    assertEquals(0, h.getShort(6) & 8, name);
                    assertEquals(text.length, h.getInt(22), name);
                    assertTrue(h.getInt(18) > 0 && h.getInt(18) <= text.length, name);
                    assertEquals(mode == SmartZip.WINZIP_COMPATIBLE, result.contains("(deflated"), result);
                }
            }
        }
    }

    @Test
    void listExtractAndText() throws Exception {
        File zip = new File(dir, "t.zip");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
            z.putNextEntry(new ZipEntry("d/"));
            z.putNextEntry(new ZipEntry("d/sjis.txt"));
            z.write("日本語\r\nです\r\n".getBytes("SJIS"));
            z.putNextEntry(new ZipEntry("plain.txt"));
            z.write("one\r\ntwo\r\n".getBytes());
        }
        SmartZip s = new SmartZip(dir.getPath(), "t.zip");
        String[] l = s.getLists();
        assertEquals(3, l.length);
        // Row 0 is the directory d/. The SJIS entry is 14 bytes (6 for three kanji, 4 for two kana
        // and two \r\n pairs) and plain.txt is 10, each right-aligned in a six-wide column.
        assertTrue(l[1].matches("    14 .* d/sjis.txt"), l[1]);
        assertTrue(l[2].startsWith("    10 ") && l[2].endsWith(" plain.txt"), l[2]);
        assertEquals(String.join(System.lineSeparator(), l) + System.lineSeparator(), s.getList());

        // getText decodes by the detected encoding and turns \r\n into \n, and getTextProperties
        // then describes the entry last read; a missing entry gives null.
        assertEquals("日本語\nです\n", s.getText("d/sjis.txt"));
        assertEquals("SJIS", s.getTextProperties().encString);
        assertEquals(2, s.getTextProperties().lineSeparatorNo);
        assertEquals("one\ntwo\n", s.getTextC("plain.txt"));
        assertNull(s.getText("missing.txt"));

        // Extracting by name writes only that entry, so d is not created. The full extract reports
        // each directory as created and each file as extracted, and the bytes on disk keep their
        // \r\n.
        assertEquals(" extracted: plain.txt" + System.lineSeparator(), s.extract("plain.txt"));
        assertFalse(new File(dir, "d").exists());
        String all = s.extract();
        assertTrue(all.contains("   created: d/") && all.contains(" extracted: d/sjis.txt"), all);
        assertEquals("one\r\ntwo\r\n", new String(Files.readAllBytes(new File(dir, "plain.txt").toPath())));
    }

    @Test
    void entriesOutsideTheDirectoryAreNotWritten() throws Exception {
        File sub = new File(dir, "sub");
        sub.mkdir();
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(new File(sub, "evil.zip")))) {
            z.putNextEntry(new ZipEntry("../evil.txt"));
            z.write("x".getBytes());
        }
        // The ../ entry is reported as not created, and no file appears in the parent folder.
        String r = new SmartZip(sub.getPath(), "evil.zip").extract();
        assertTrue(r.contains(" can not created: ../evil.txt"), r);
        assertFalse(new File(dir, "evil.txt").exists());
    }

    @Test
    void notAZipOrMissing() throws Exception {
        file("no.zip", "just text".getBytes(StandardCharsets.ISO_8859_1));
        // The missing-file message of getLists has two spaces before the closing ### and that of
        // extract has one, so each is matched exactly.
        assertEquals("### no.zip is not zip file. ###", new SmartZip(dir.getPath(), "no.zip").getLists()[0]);
        assertEquals("### gone.zip can not open.  ###", new SmartZip(dir.getPath(), "gone.zip").getLists()[0]);
        assertEquals("### gone.zip can not open. ###", new SmartZip(dir.getPath(), "gone.zip").extract());
    }
}
