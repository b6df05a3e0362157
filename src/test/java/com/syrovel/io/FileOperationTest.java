/*
 * Builds a small tree in a temporary folder and checks that FileOperation.listAll returns every
 * file and directory below a path, null for a missing path and an empty array for an empty folder,
 * and that deleteAll removes a whole tree and returns false once it is gone.
 */
package com.syrovel.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileOperationTest {
    @TempDir File dir;

    @Test
    void listAllAndDeleteAll() throws Exception {
        new File(dir, "d/e").mkdirs();
        new File(dir, "d/a.txt").createNewFile();
        new File(dir, "d/e/b.txt").createNewFile();
        String d = dir.getPath() + File.separator + "d";
        String[] all = FileOperation.listAll(d);
        Arrays.sort(all);
        assertArrayEquals(new String[] {d + "/a.txt", d + "/e", d + "/e/b.txt"}, all);
        assertNull(FileOperation.listAll(d + "/missing"));
        new File(dir, "empty").mkdir();
        assertEquals(0, FileOperation.listAll(dir.getPath() + "/empty").length);
        assertTrue(FileOperation.deleteFile(d + "/a.txt"));
        assertTrue(FileOperation.deleteAll(d));
        assertFalse(new File(d).exists());
        assertFalse(FileOperation.deleteAll(d));
    }
}
