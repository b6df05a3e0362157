/*
 * Splits files into numbered parts with FileDivide and joins them back in a temporary folder. The
 * tests check the exact bytes of the first part's header, the part names chosen, and the cases
 * where dividing or restoring is refused. Each test writes its input with data(), builds a
 * FileDivide on the folder and a file name, and calls divide() or restore(). Restoring uses a
 * second FileDivide built on the first part's name, which reads the header back.
 */
package com.syrovel.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileDivideTest {
    @TempDir File dir;

    /**
     * Seeding Random with the size makes each input the same on every run, and the bytes are
     * returned so a restore can be compared against them.
     */
    byte[] data(String name, int size) throws Exception {
        byte[] b = new byte[size];
        new Random(size).nextBytes(b);
        Files.write(new File(dir, name).toPath(), b);
        return b;
    }

    @Test
    void partsHeaderAndRestoreByteForByte() throws Exception {
        byte[] b = data("data.bin", 1500000);
        FileDivide fd = new FileDivide(dir.getPath(), "data.bin");
        fd.setDivideOpt(FileDivide.DIVIDE_720);
        assertArrayEquals(new String[] {"data_bin.001", "data_bin.002", "data_bin.003"}, fd.getDivideName());
        assertTrue(fd.divide());

        // The header is read big-endian, ByteBuffer's default: "FDV0" at 0, header size at 4,
        // original length at 8, divide option at 12, part count at 14, name length in bytes at 16,
        // and the UTF-16BE name from 20. "data.bin" is 8 chars, which is 16 bytes, so the header
        // is 36 bytes.
        ByteBuffer h = ByteBuffer.wrap(Files.readAllBytes(new File(dir, "data_bin.001").toPath()));
        assertEquals(730112, h.limit());
        assertEquals("FDV0", new String(h.array(), 0, 4, StandardCharsets.ISO_8859_1));
        int headSize = h.getInt(4);
        assertEquals(20 + 16, headSize);
        assertEquals(1500000, h.getInt(8));
        assertEquals(FileDivide.DIVIDE_720, h.getShort(12));
        assertEquals(3, h.getShort(14));
        assertEquals(16, h.getInt(16));
        assertEquals("data.bin", new String(h.array(), 20, 16, StandardCharsets.UTF_16BE));
        assertEquals(730112, new File(dir, "data_bin.002").length());
        // The header counts toward the size of the first part, so the last part holds the rest:
        // 1500000 + 36 - 2 * 730112 = 39812 bytes.
        assertEquals(1500000 + headSize - 2 * 730112, new File(dir, "data_bin.003").length());

        new File(dir, "data.bin").delete();
        FileDivide r = new FileDivide(dir.getPath(), "data_bin.001");
        // getRestoreName reads the name and original length from the first part's header and joins
        // them with two spaces.
        assertEquals("data.bin  1500000 byte", r.getRestoreName());
        assertTrue(r.restore());
        assertArrayEquals(b, Files.readAllBytes(new File(dir, "data.bin").toPath()));
    }

    @Test
    void fileThatFitsIsNotDivided() throws Exception {
        data("small.bin", 4000);
        FileDivide fd = new FileDivide(dir.getPath(), "small.bin");
        fd.setDivideSize(5000);
        assertNull(fd.getDivideName());
        assertFalse(fd.divide());
    }

    @Test
    void longAndTakenNamesAreShortened() throws Exception {
        // averylon.001 and averyl00.001 already exist, so the expected base name skips both and
        // takes averyl01; 12000 bytes at a divide size of 5000 gives three parts.
        data("averylongname.txt", 12000);
        data("averylon.001", 1);
        data("averyl00.001", 1);
        FileDivide fd = new FileDivide(dir.getPath(), "averylongname.txt");
        fd.setDivideSize(5000);
        assertEquals(Arrays.asList("averyl01.001", "averyl01.002", "averyl01.003"),
                Arrays.asList(fd.getDivideName()));
        assertTrue(fd.divide());
        new File(dir, "averylongname.txt").delete();
        assertTrue(new FileDivide(dir.getPath(), "averyl01.001").restore());
        assertEquals(12000, new File(dir, "averylongname.txt").length());
    }

    @Test
    void restoreRefusesMissingPartsAndOtherFiles() throws Exception {
        data("x.bin", 12000);
        FileDivide fd = new FileDivide(dir.getPath(), "x.bin");
        fd.setDivideSize(5000);
        assertTrue(fd.divide());
        new File(dir, "x.bin").delete();
        new File(dir, "x_bin.003").delete();
        // With part 003 gone, restore fails and leaves no output file; a later part, or a file
        // without the FDV0 header, gives no restore name.
        assertFalse(new FileDivide(dir.getPath(), "x_bin.001").restore());
        assertFalse(new File(dir, "x.bin").exists());
        assertNull(new FileDivide(dir.getPath(), "x_bin.002").getRestoreName());
        data("fake.001", 100);
        assertNull(new FileDivide(dir.getPath(), "fake.001").getRestoreName());
    }

    @Test
    void restoreWritesTheHeaderNameInsideTheFolder() throws Exception {
        byte[] name = "../up.bin".getBytes(StandardCharsets.UTF_16BE);
        // The name length is rounded up to a multiple of 4: "../up.bin" is 18 bytes in UTF-16BE,
        // so the header is 20 + 20 = 40 bytes, and the three data bytes follow at offset 40.
        int headSize = 20 + (name.length + 3) / 4 * 4;
        ByteBuffer h = ByteBuffer.allocate(headSize + 3);
        h.put("FDV0".getBytes(StandardCharsets.ISO_8859_1)).putInt(headSize).putInt(3)
                .putShort((short) FileDivide.DIVIDE_144).putShort((short) 1).putInt(name.length).put(name);
        h.position(headSize);
        h.put(new byte[] {1, 2, 3});
        File sub = new File(dir, "sub");
        sub.mkdir();
        Files.write(new File(sub, "up_bin.001").toPath(), h.array());
        // Restore keeps only the last path element of the header name, so the file lands in sub
        // and nothing is written to its parent.
        FileDivide r = new FileDivide(sub.getPath(), "up_bin.001");
        assertEquals("up.bin  3 byte", r.getRestoreName());
        assertTrue(r.restore());
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(sub, "up.bin").toPath()));
        assertFalse(new File(dir, "up.bin").exists());
    }
}
