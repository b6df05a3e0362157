/*
 * Exercises each window operation of SmartZipGUI from start to finish. Every test writes files
 * into a temporary folder and calls start() to point the saved settings at it and build the
 * window. It then posts clicks and menu choices and checks the list, the dialogs and the files on
 * disk. All GUI work runs on the AWT event thread: construction goes through invokeAndWait, clicks
 * are posted to the system event queue and followed by flush(), and dialogs that appear later are
 * waited for with await(). Every window is disposed after each test.
 */
package com.syrovel.szip;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The window's operations, driven as Szip starts it: SmartZipGUI (no_exit) lists the
 * directory saved as currentPath next to SmartZip.jar, and each click is an ActionEvent
 * posted on the AWT event queue.
 */
class SmartZipGUITest {
    /**
     * A fresh folder for each test; start() writes its path as currentPath, so the window opens
     * there.
     */
    @TempDir File dir;
    /**
     * Set on the event thread by start or startAgain and read afterwards by the helpers and the
     * tests.
     */
    SmartZipGUI szg;

    // ---- helpers

    static File propertiesFile() {
        // The settings file sits beside SmartZip.jar on the class path and is named
        // Szip.<user.name>.properties; if that jar is not found, the helper throws.
        for (String e : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (e.endsWith("SmartZip.jar")) {
                return new File(new File(e).getAbsoluteFile().getParentFile(),
                        "Szip." + System.getProperty("user.name") + ".properties");
            }
        }
        throw new IllegalStateException("SmartZip.jar is not on the class path");
    }

    void start() throws Exception {
        start(false);
    }

    void start(boolean useLocale) throws Exception {
        Properties p = new Properties();
        // The file is rewritten with currentPath alone, dropping any other key that an earlier
        // exit saved, and it is closed before the window reads it.
        p.setProperty("currentPath", dir.getPath());
        try (FileOutputStream out = new FileOutputStream(propertiesFile())) {
            p.store(out, null);
        }
        // Passing true as the second argument lets the EXIT menu return control here instead of
        // ending the run, which exitSavesSettingsAndNextStartRestoresThem relies on. invokeAndWait
        // returns only once the frame is built.
        EventQueue.invokeAndWait(() -> szg = new SmartZipGUI(useLocale, true));
    }

    void startAgain() throws Exception {
        // Unlike start, this leaves the settings file as the last exit saved it, so the new window
        // restores those values.
        EventQueue.invokeAndWait(() -> szg = new SmartZipGUI(false, true));
    }

    @AfterEach
    void close() throws Exception {
        // Disposing every window, dialogs included, keeps one test's dialogs from being found by
        // the next.
        EventQueue.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) w.dispose();
        });
    }

    File file(String name, String text) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
        return f;
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
    }

    static void flush() throws Exception {
        // An empty task run with invokeAndWait returns only after every event queued before it has
        // been handled.
        EventQueue.invokeAndWait(() -> { });
    }

    static void await(BooleanSupplier c) throws Exception {
        // Polls up to 200 times at 50 ms, about ten seconds, then drains the queue once more
        // before the final check.
        for (int i = 0; i < 200 && !c.getAsBoolean(); i++) Thread.sleep(50);
        flush();
        assertTrue(c.getAsBoolean(), "timed out");
    }

    /** posts what a click fires on a button, list, text field or menu item */
    static void click(Object source, String command) throws Exception {
        // Posting the event instead of calling the listener runs it on the event thread as a real
        // click would. flush then waits for the listener, though a dialog it opens may still need
        // await.
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
                new ActionEvent(source, ActionEvent.ACTION_PERFORMED, command));
        flush();
    }

    static void click(Object source) throws Exception {
        click(source, "");
    }

    static void menu(Menu m, String label) throws Exception {
        for (int i = 0; i < m.getItemCount(); i++) {
            MenuItem item = m.getItem(i);
            // Items are matched by exact label, so the label constants of szg must be used.
            if (label.equals(item.getLabel())) {
                click(item, label);
                return;
            }
        }
        fail("no menu item " + label);
    }

    static void select(List l, String item) {
        for (int i = 0; i < l.getItemCount(); i++) {
            // Matched by suffix so that detail-view rows, which begin with a date and size, still
            // match by name.
            if (l.getItem(i).endsWith(item)) {
                l.select(i);
                return;
            }
        }
        fail("no list item " + item + " in " + Arrays.toString(l.getItems()));
    }

    void open(String item) throws Exception {
        select(szg.mainList, item);
        // An action event on a list stands for a double click on the selected row.
        click(szg.mainList, item);
    }

    String errorShown() throws Exception {
        await(() -> szg.errorDialog != null && szg.errorDialog.isShowing());
        // The message is the joined text of every Label in the dialog, nested containers included.
        // errorOK is then clicked and the close awaited, so the next step starts with no error
        // shown.
        String text = labels(szg.errorDialog);
        click(szg.errorOK);
        await(() -> !szg.errorDialog.isShowing());
        return text;
    }

    static String labels(Container c) {
        StringBuilder b = new StringBuilder();
        for (Component k : c.getComponents()) {
            if (k instanceof Label) b.append(((Label) k).getText());
            else if (k instanceof Container) b.append(labels((Container) k));
        }
        return b.toString();
    }

    static void shown(Dialog d) throws Exception {
        await(() -> d != null && d.isShowing());
    }

    String textShown() throws Exception {
        await(() -> szg.textDialog != null && szg.textDialog.isShowing());
        return szg.textArea.getText();
    }

    void closeText() throws Exception {
        click(szg.textOK);
        await(() -> !szg.textDialog.isShowing());
    }

    java.util.List<String> items() {
        return Arrays.asList(szg.mainList.getItems());
    }

    static void confirm(SmartZipGUI szg) throws Exception {
        // Waits for the confirm dialog, answers OK and waits for it to close.
        shown(szg.confirmDialog);
        click(szg.confirmOK);
        await(() -> !szg.confirmDialog.isShowing());
    }

    // ---- operations

    @Test
    void startListsDirectoriesFirstThenFilesSorted() throws Exception {
        // Two folders, twenty files f20 down to f1 and A.java. Folders come first with a trailing
        // /, then files in plain string order, so A.java sorts before the lowercase names, f10.txt
        // comes before f9.txt, and f9.txt is last: 2 + 21 = 23 rows.
        new File(dir, "b").mkdir();
        new File(dir, "a").mkdir();
        for (int i = 20; i > 0; i--) file("f" + i + ".txt", "x");
        file("A.java", "x");
        start();
        assertEquals("Smart Zip - [" + dir.getPath() + "]", szg.mainFrame.getTitle());
        java.util.List<String> l = items();
        assertEquals(Arrays.asList("a/", "b/", "A.java", "f1.txt", "f10.txt"), l.subList(0, 5));
        assertEquals("f9.txt", l.get(l.size() - 1));
        assertEquals(23, l.size());
    }

    @Test
    void moveDownAndUp() throws Exception {
        file("sub/inner.txt", "x");
        start();
        // Opening a folder row enters it and the title shows the new path; the Up button and the
        // UP_DIR menu item both go back.
        open("sub/");
        assertEquals(Arrays.asList("inner.txt"), items());
        assertTrue(szg.mainFrame.getTitle().endsWith(File.separator + "sub]"));
        click(szg.upButton);
        assertEquals(Arrays.asList("sub/"), items());
        assertEquals("Smart Zip - [" + dir.getPath() + "]", szg.mainFrame.getTitle());
        open("sub/");
        menu(szg.viewMenu, szg.UP_DIR);
        assertEquals(Arrays.asList("sub/"), items());
    }

    @Test
    void viewFilterKeepsDirectories() throws Exception {
        new File(dir, "d").mkdir();
        for (String n : new String[] {"a.zip", "b.jar", "C.java", "C.class", "readme"}) file(n, "x");
        start();
        // Each row is a view menu label followed by the rows it must show. Every filter keeps the
        // folder d/ except FILE_ONLY, and files stay in string order with upper case first.
        String[][] cases = {
            {szg.ZIP_ONLY, "d/", "a.zip"},
            {szg.ZIP_JAR, "d/", "a.zip", "b.jar"},
            {szg.JAVA_ONLY, "d/", "C.java"},
            {szg.CLASS_ONLY, "d/", "C.class"},
            {szg.JAVA_CLASS, "d/", "C.class", "C.java"},
            {szg.DIR_ONLY, "d/"},
            {szg.FILE_ONLY, "C.class", "C.java", "a.zip", "b.jar", "readme"},
            {szg.ALL_VIEW, "d/", "C.class", "C.java", "a.zip", "b.jar", "readme"},
        };
        for (String[] c : cases) {
            menu(szg.viewMenu, c[0]);
            assertEquals(Arrays.asList(c).subList(1, c.length), items(), c[0]);
        }
        // A file added while a filter is on shows only after REVIEW rereads the folder.
        menu(szg.viewMenu, szg.JAVA_ONLY);
        file("New.java", "x");
        menu(szg.viewMenu, szg.REVIEW);
        assertEquals(Arrays.asList("d/", "C.java", "New.java"), items());
    }

    @Test
    void detailsViewShowsDateSizeNameAndStillOpens() throws Exception {
        file("z.txt", "hello\n");
        file("big.bin", new String(new byte[100000], StandardCharsets.ISO_8859_1));
        start();
        // Detail view turns its menu item into LIST_VIEW, and each row becomes date, time, a
        // five-wide size and the name. 100000 bytes is 97.65 K and shows as 97K, while 6 bytes
        // shows as a plain number.
        menu(szg.viewMenu, szg.DETAIL_VIEW);
        assertEquals(szg.LIST_VIEW, szg.detailviewItem.getLabel());
        assertTrue(items().get(0).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d   97K big.bin"), items().get(0));
        assertTrue(items().get(1).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d     6 z.txt"), items().get(1));
        // OPEN_FILE acts on the selected row, found here by its name suffix.
        select(szg.mainList, "z.txt");
        menu(szg.fileMenu, szg.OPEN_FILE);
        assertEquals("hello\n", textShown());
        closeText();
        menu(szg.viewMenu, szg.LIST_VIEW);
        assertEquals(Arrays.asList("big.bin", "z.txt"), items());
    }

    static void zip(File f, String... nameText) throws Exception {
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            // The arguments are name and text pairs; a null text writes an entry with no data,
            // used here for directory names ending in /.
            for (int i = 0; i < nameText.length; i += 2) {
                z.putNextEntry(new ZipEntry(nameText[i]));
                if (nameText[i + 1] != null) z.write(nameText[i + 1].getBytes(StandardCharsets.ISO_8859_1));
            }
        }
    }

    @Test
    void listArchiveByButtonAndByDoubleClick() throws Exception {
        zip(new File(dir, "m.zip"), "d/", null, "d/x.txt", "text x", "y.txt", "why");
        start();
        select(szg.mainList, "m.zip");
        // The List button and a double click on a zip both open the listing. Each row shows the
        // size right-aligned, then a date with weekday and month names and a four-digit year, then
        // the entry name.
        click(szg.listButton);
        shown(szg.listingDialog);
        String[] l = szg.listingList.getItems();
        assertEquals(3, l.length);
        assertTrue(l[1].matches(" +6 \\w{3} \\w{3} .* \\d{4} d/x.txt"), l[1]);
        assertTrue(l[2].startsWith("     3 "));
        click(szg.listingClose);
        await(() -> !szg.listingDialog.isShowing());
        open("m.zip");
        shown(szg.listingDialog);
        assertEquals(3, szg.listingList.getItemCount());
        click(szg.listingClose);
    }

    @Test
    void viewAndExtractOneEntry() throws Exception {
        zip(new File(dir, "m.zip"), "d/x.txt", "text x\r\n", "y.txt", "why");
        start();
        open("m.zip");
        shown(szg.listingDialog);
        // View with no entry selected is an error. The selected entry is then shown with \r\n
        // turned into \n, while the label names the \r\n it had.
        click(szg.listingView);
        assertTrue(errorShown().length() > 0);
        select(szg.listingList, "d/x.txt");
        click(szg.listingView);
        assertEquals("text x\n", textShown());
        assertTrue(szg.textLabel.getText().contains("\\r\\n"));
        closeText();
        select(szg.listingList, "d/x.txt");
        // Unzipping from the listing writes only the selected entry and keeps its \r\n bytes;
        // y.txt is not written.
        click(szg.listingUnzip);
        assertTrue(textShown().contains("extracted: d/x.txt"));
        closeText();
        assertEquals("text x\r\n", read(new File(dir, "d/x.txt")));
        assertFalse(new File(dir, "y.txt").exists());
        click(szg.listingClose);
    }

    @Test
    void unzipArchive() throws Exception {
        zip(new File(dir, "m.zip"), "d/", null, "d/x.txt", "text x", "y.txt", "why");
        start();
        select(szg.mainList, "m.zip");
        // The Unzip button on the main list extracts every entry, and the reread list shows the
        // new folder d/.
        click(szg.unzipButton);
        String t = textShown();
        assertTrue(t.contains("extracted: d/x.txt") && t.contains("extracted: y.txt"), t);
        closeText();
        assertEquals("text x", read(new File(dir, "d/x.txt")));
        assertEquals("why", read(new File(dir, "y.txt")));
        assertTrue(items().contains("d/"));
    }

    @Test
    void createArchive() throws Exception {
        file("a.txt", "aaa");
        file("b.txt", "bbb");
        file("d/c.txt", "ccc");
        start();
        click(szg.zipButton);
        shown(szg.zipDialog);
        // Execute with an empty list is refused with NO_SELECTED_FILE.
        click(szg.executeButton);
        assertEquals(szg.NO_SELECTED_FILE, errorShown());
        // While the zip dialog is open, opening a row adds it to zipList instead of opening it, so
        // d/ is added rather than entered.
        open("a.txt");
        open("b.txt");
        open("d/");
        assertEquals(Arrays.asList("a.txt", "b.txt", "d/"), Arrays.asList(szg.zipList.getItems()));
        szg.zipList.select(1);
        // An action on zipList removes the selected entry, here b.txt.
        click(szg.zipList, "b.txt");
        assertEquals(Arrays.asList("a.txt", "d/"), Arrays.asList(szg.zipList.getItems()));
        // A name made only of spaces is refused with INPUT_ZIP_FILE.
        szg.zipText.setText("   ");
        click(szg.executeButton);
        assertEquals(szg.INPUT_ZIP_FILE, errorShown());
        szg.zipText.setText("out.zip");
        click(szg.executeButton);
        String t = textShown();
        assertTrue(t.contains("adding: a.txt") && t.contains("adding: d/c.txt"), t);
        closeText();
        assertFalse(szg.zipDialog.isShowing());
        // The folder d/ was stored with its contents and b.txt is absent; the dialog has closed
        // and the main list has been reread.
        try (ZipFile z = new ZipFile(new File(dir, "out.zip"))) {
            assertEquals("ccc", new String(z.getInputStream(z.getEntry("d/c.txt")).readAllBytes()));
            assertNotNull(z.getEntry("a.txt"));
            assertNull(z.getEntry("b.txt"));
        }
        assertTrue(items().contains("out.zip"));
    }

    @Test
    void compressionMenuChoosesTheArchiveKind() throws Exception {
        file("a.txt", "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
        start();
        // JAR_COMP keeps the mode chosen before it. After NO_COMP it gives mode 2 with jarTypeArc
        // 1, and the archive has stored entries and a manifest.
        menu(szg.compMenu, szg.NO_COMP);
        menu(szg.compMenu, szg.JAR_COMP);
        assertEquals(2, szg.compressionMode);
        assertEquals(1, szg.jarTypeArc);
        click(szg.zipButton);
        open("a.txt");
        szg.zipText.setText("out.jar");
        click(szg.executeButton);
        assertTrue(textShown().contains("And JAR Type Archive"));
        closeText();
        try (ZipFile z = new ZipFile(new File(dir, "out.jar"))) {
            assertEquals(ZipEntry.STORED, z.getEntry("a.txt").getMethod());
            String mf = new String(z.getInputStream(z.getEntry("META-INF/MANIFEST.MF")).readAllBytes());
            assertTrue(mf.contains("Name: a.txt"), mf);
        }
        // WINZIP_COMP sets mode 1, and NORMAL_COMP resets both the mode and jarTypeArc to 0.
        menu(szg.compMenu, szg.WINZIP_COMP);
        assertEquals(1, szg.compressionMode);
        menu(szg.compMenu, szg.JAR_COMP);
        menu(szg.compMenu, szg.NORMAL_COMP);
        assertEquals(0, szg.compressionMode);
        assertEquals(0, szg.jarTypeArc);
    }

    void saveAs(String name) throws Exception {
        // In edit mode the same button saves, so this opens the save dialog and submits the given
        // name.
        click(szg.textEdit);
        shown(szg.saveDialog);
        szg.saveTextField.setText(name);
        click(szg.saveOK);
    }

    @Test
    void openEditAndSaveText() throws Exception {
        file("crlf.txt", "one\r\ntwo\r\n");
        file("other.txt", "other");
        start();
        open("crlf.txt");
        assertEquals("one\ntwo\n", textShown());
        assertEquals(szg.NL_LABEL + " : \\r\\n", szg.textLabel.getText());
        // The first click makes the text editable and relabels the button SAVE_LABEL; the label
        // above it showed the file's \r\n kind.
        click(szg.textEdit);
        assertTrue(szg.textArea.isEditable());
        assertEquals(szg.SAVE_LABEL, szg.textEdit.getLabel());
        szg.textArea.setText("one\nthree\n");
        // Saving under the file's own name asks for no confirmation and writes with the \r\n the
        // file was read with.
        saveAs("crlf.txt");
        await(() -> !szg.saveDialog.isShowing());
        assertEquals("one\r\nthree\r\n", read(new File(dir, "crlf.txt")));
        click(szg.textEdit);
        shown(szg.saveDialog);
        // The save dialog preselects the file's own newline. Choosing LF for another existing file
        // asks to confirm the overwrite first.
        assertTrue(szg.saveCRLF.getState());
        szg.saveNL.setSelectedCheckbox(szg.saveLF);
        szg.saveTextField.setText("other.txt");
        click(szg.saveOK);
        confirm(szg);
        await(() -> !szg.saveDialog.isShowing());
        assertEquals("one\nthree\n", read(new File(dir, "other.txt")));
        // a name that cannot be written to (here a directory) is an error, not a silent close
        new File(dir, "sub").mkdir();
        // A folder's name passes the confirmation for an existing name but then fails with
        // INVALID_FILE_NAME.
        saveAs("sub");
        shown(szg.confirmDialog);
        click(szg.confirmOK);
        assertEquals(szg.INVALID_FILE_NAME, errorShown());
        closeText();
    }

    @Test
    void newTextFile() throws Exception {
        start();
        // A new file opens empty and editable. Saving with no name is refused, then a named save
        // writes the text with \n as typed.
        menu(szg.newMenu, szg.NEW_FILE);
        assertEquals("", textShown());
        assertTrue(szg.textArea.isEditable());
        szg.textArea.setText("new\ntext\n");
        click(szg.textEdit);
        shown(szg.saveDialog);
        click(szg.saveOK);
        assertEquals(szg.INVALID_FILE_NAME, errorShown());
        szg.saveTextField.setText("new.txt");
        click(szg.saveOK);
        await(() -> !szg.saveDialog.isShowing());
        assertEquals("new\ntext\n", read(new File(dir, "new.txt")));
        closeText();
    }

    @Test
    void newDirectory() throws Exception {
        new File(dir, "old").mkdir();
        start();
        menu(szg.newMenu, szg.NEW_DIR);
        shown(szg.newDirDialog);
        // An empty name gives INVALID_DIR_NAME and an existing one gives FILE_ALREADY_EXISTS. A
        // new name creates the folder, closes the dialog and refreshes the list.
        click(szg.newDirOK);
        assertEquals(szg.INVALID_DIR_NAME, errorShown());
        szg.newDirText.setText("old");
        click(szg.newDirOK);
        assertEquals(szg.FILE_ALREADY_EXISTS, errorShown());
        szg.newDirText.setText("made");
        click(szg.newDirOK);
        assertTrue(new File(dir, "made").isDirectory());
        assertFalse(szg.newDirDialog.isShowing());
        assertEquals(Arrays.asList("made/", "old/"), items());
    }

    @Test
    void deleteFileAndDirectoryWithContents() throws Exception {
        file("a.txt", "a");
        file("d/e/f.txt", "f");
        start();
        select(szg.mainList, "a.txt");
        menu(szg.fileMenu, szg.DELETE);
        shown(szg.confirmDialog);
        // The confirm title tells a file, CONFIRM_TITLE[0], from a folder, CONFIRM_TITLE[1];
        // Cancel deletes nothing.
        assertEquals(szg.CONFIRM_TITLE[0], szg.confirmDialog.getTitle());
        click(szg.confirmCancel);
        assertTrue(new File(dir, "a.txt").exists());
        select(szg.mainList, "a.txt");
        menu(szg.fileMenu, szg.DELETE);
        confirm(szg);
        assertFalse(new File(dir, "a.txt").exists());
        select(szg.mainList, "d/");
        menu(szg.fileMenu, szg.DELETE);
        assertEquals(szg.CONFIRM_TITLE[1], szg.confirmDialog.getTitle());
        confirm(szg);
        // The folder is removed with everything in it, which leaves the list empty.
        assertFalse(new File(dir, "d").exists());
        assertEquals(0, szg.mainList.getItemCount());
    }

    @Test
    void rename() throws Exception {
        file("a.txt", "a");
        file("b.txt", "b");
        start();
        select(szg.mainList, "a.txt");
        menu(szg.fileMenu, szg.RENAME);
        shown(szg.renameDialog);
        // The rename field starts with the selected name. An existing target gives
        // FILE_ALREADY_EXISTS, and after a successful rename the list shows the new name.
        assertEquals("a.txt", szg.renameText.getText().trim());
        szg.renameText.setText("b.txt");
        click(szg.renameOK);
        assertEquals(szg.FILE_ALREADY_EXISTS, errorShown());
        szg.renameText.setText("c.txt");
        click(szg.renameOK);
        assertEquals("a", read(new File(dir, "c.txt")));
        assertFalse(new File(dir, "a.txt").exists());
        assertEquals(Arrays.asList("b.txt", "c.txt"), items());
    }

    @Test
    void divideAndRestore() throws Exception {
        byte[] data = new byte[1500000];
        new Random(7).nextBytes(data);
        File big = new File(dir, "big.bin");
        Files.write(big.toPath(), data);
        start();
        select(szg.mainList, "big.bin");
        menu(szg.divideMenu, szg.VOL144M);
        // VOL144M splits 1500000 bytes into two parts. Their names are shown one per line, with
        // szg.lineSeparator mapped to \n for the comparison, and the list is reread.
        assertEquals("big_bin.001\nbig_bin.002\n", textShown().replace(szg.lineSeparator, "\n"));
        closeText();
        assertEquals(Arrays.asList("big.bin", "big_bin.001", "big_bin.002"), items());
        big.delete();
        select(szg.mainList, "big_bin.001");
        menu(szg.fileMenu, szg.RESTORE);
        shown(szg.confirmDialog);
        // Restoring from the first part asks first, showing the stored name and size joined by two
        // spaces, and then brings back the same bytes.
        assertTrue(szg.confirmLabel.getText().contains("big.bin  1500000 byte"));
        confirm(szg);
        assertArrayEquals(data, Files.readAllBytes(big.toPath()));
        assertTrue(items().contains("big.bin"));
        // With part 002 gone, the restore fails with RESTORE_FAILED.
        new File(dir, "big_bin.002").delete();
        select(szg.mainList, "big_bin.001");
        menu(szg.fileMenu, szg.RESTORE);
        click(szg.confirmOK);
        assertEquals(szg.RESTORE_FAILED, errorShown());
    }

    /** the type's checkbox of the encode dialog now open */
    java.awt.Checkbox typeBox(int t) {
        // Index t picks the checkbox at the same position as the type names in
        // encodeAndDecodeEachType.
        return new java.awt.Checkbox[] {szg.encodeBase64, szg.encodeQuotedP, szg.encodeUUe}[t];
    }

    @Test
    void encodeAndDecodeEachType() throws Exception {
        byte[] data = new byte[300];
        new Random(3).nextBytes(data);
        Files.write(new File(dir, "data.bin").toPath(), data);
        start();
        String[] types = {szg.base64String, szg.quotedString, szg.uuencodeString};
        for (int t = 0; t < types.length; t++) {
            select(szg.mainList, "data.bin");
            click(szg.encodeButton);
            shown(szg.encodeDialog);
            // The output name defaults to the selected name plus .tmp; a blank name, tried once,
            // gives INVALID_FILE_NAME.
            assertEquals("data.bin.tmp", szg.encodeTextField.getText());
            szg.encodeMode.setSelectedCheckbox(szg.encodeEnc);
            szg.encodeType.setSelectedCheckbox(typeBox(t));
            if (t == 0) {
                szg.encodeTextField.setText(" ");
                click(szg.encodeOK);
                assertEquals(szg.INVALID_FILE_NAME, errorShown());
            }
            szg.encodeTextField.setText("enc" + t);
            click(szg.encodeOK);
            await(() -> !szg.encodeDialog.isShowing());
            // REVIEW rereads the folder so the new enc file can be selected for decoding; decoding
            // with the same type must give back the original 300 bytes.
            menu(szg.viewMenu, szg.REVIEW);
            select(szg.mainList, "enc" + t);
            click(szg.encodeButton);
            shown(szg.encodeDialog);
            szg.encodeMode.setSelectedCheckbox(szg.encodeDec);
            szg.encodeType.setSelectedCheckbox(typeBox(t));
            szg.encodeTextField.setText("dec" + t);
            click(szg.encodeOK);
            await(() -> !szg.encodeDialog.isShowing());
            assertArrayEquals(data, Files.readAllBytes(new File(dir, "dec" + t).toPath()), types[t]);
            menu(szg.viewMenu, szg.REVIEW);
        }
        // The uuencode output begins with a begin line that carries mode 666 and the source name
        // and ends with \r\n.
        assertTrue(read(new File(dir, "enc2")).startsWith("begin 666 data.bin\r\n"));
    }

    @Test
    void fontSizeAndEnterExecutes() throws Exception {
        start();
        menu(szg.etcMenu, szg.FONT_UP);
        // Each FONT_UP or FONT_DOWN step changes the list font by 2, from 12 up to 14 and then
        // down to 10.
        assertEquals(14, szg.mainList.getFont().getSize());
        menu(szg.etcMenu, szg.FONT_DOWN);
        menu(szg.etcMenu, szg.FONT_DOWN);
        assertEquals(10, szg.mainList.getFont().getSize());
        menu(szg.newMenu, szg.NEW_DIR);
        szg.newDirText.setText("x");
        // An action on the name field, as Enter sends, is ignored until EXEC_ACCE_F turns
        // Accelerate on and relabels item 3 of the menu EXEC_ACCE_T; after that it creates the
        // folder.
        click(szg.newDirText);
        assertFalse(new File(dir, "x").exists());
        menu(szg.etcMenu, szg.EXEC_ACCE_F);
        assertTrue(szg.Accelerate);
        assertEquals(szg.EXEC_ACCE_T, szg.etcMenu.getItem(3).getLabel());
        click(szg.newDirText);
        assertTrue(new File(dir, "x").isDirectory());
        menu(szg.etcMenu, szg.EXEC_ACCE_T);
        assertFalse(szg.Accelerate);
    }

    @Test
    void helpAboutAndSystemProperties() throws Exception {
        start();
        menu(szg.helpMenu, szg.HELP);
        shown(szg.helpDialog);
        // HELP and SYSTEMPROP share helpDialog. SYSTEMPROP lists the properties as key=value, so
        // java.version appears with this JVM's value.
        assertTrue(szg.helpArea.getText().startsWith("Smart Zip Help"));
        click(szg.helpOK);
        await(() -> !szg.helpDialog.isShowing());
        menu(szg.helpMenu, szg.ABOUT);
        shown(szg.aboutDialog);
        assertTrue(labels(szg.aboutDialog).contains("1.17.6 b"));
        click(szg.aboutOK);
        await(() -> !szg.aboutDialog.isShowing());
        menu(szg.helpMenu, szg.SYSTEMPROP);
        shown(szg.helpDialog);
        assertTrue(szg.helpArea.getText().contains("java.version=" + System.getProperty("java.version")));
        click(szg.helpOK);
    }

    @Test
    void compileAndRecompile() throws Exception {
        File src = file("Hello.java", "class Hello { int x = ; }");
        start();
        select(szg.mainList, "Hello.java");
        menu(szg.helpMenu, szg.COMPILE);
        shown(szg.compileDialog);
        // COMPILE runs on the selected source and shows the compiler output. compileRe compiles
        // again after the source is rewritten with valid code, and success leaves Hello.class and
        // an empty output area.
        assertTrue(szg.compileArea.getText().contains("Hello.java:1: error"), szg.compileArea.getText());
        file("Hello.java", "class Hello { int x = 1; }");
        click(szg.compileRe);
        await(() -> new File(dir, "Hello.class").exists());
        shown(szg.compileDialog);
        assertEquals("", szg.compileArea.getText());
        click(szg.compileOK);
        assertTrue(src.exists());
    }

    @Test
    void exitSavesSettingsAndNextStartRestoresThem() throws Exception {
        file("sub/a.java", "x");
        file("sub/b.txt", "x");
        start();
        open("sub/");
        menu(szg.viewMenu, szg.JAVA_ONLY);
        menu(szg.etcMenu, szg.FONT_UP);
        szg.mainFrame.setSize(700, 560);
        flush();
        // EXIT clears mainFrame and writes the settings: the sub folder as currentPath, the
        // JAVA_ONLY view as viewMode 3, and font size 14.
        menu(szg.fileMenu, szg.EXIT);
        assertNull(szg.mainFrame);
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(propertiesFile())) {
            p.load(in);
        }
        assertEquals(new File(dir, "sub").getPath(), p.getProperty("currentPath"));
        assertEquals("3", p.getProperty("viewMode"));
        assertEquals("14", p.getProperty("fontSize"));
        // startAgain reads those settings back: the filtered list inside sub, the font, and the
        // window size. The size is polled because it may be applied after construction.
        startAgain();
        assertEquals(Arrays.asList("a.java"), items());
        assertEquals(14, szg.mainList.getFont().getSize());
        await(() -> szg.mainFrame.getWidth() == 700 && szg.mainFrame.getHeight() == 560);
    }

    @Test
    void japaneseModeShowsAndSavesTheEncoding() throws Exception {
        Files.write(new File(dir, "j.sjis").toPath(), "日本語\r\n".getBytes("SJIS"));
        java.util.Locale was = java.util.Locale.getDefault();
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // The Japanese locale is in force only while the window is built. The time zone is saved
        // and restored in finally, so the default is the same after the test as before.
        java.util.Locale.setDefault(java.util.Locale.JAPAN);
        try {
            start(true);
        } finally {
            java.util.Locale.setDefault(was);
        }
        try {
            open("j.sjis");
            assertEquals("日本語\n", textShown());
            assertTrue(szg.textLabel.getText().endsWith(szg.ENC_LABEL + " : SJIS"), szg.textLabel.getText());
            // The first click enters edit mode and the second opens the save dialog, where SJIS is
            // preselected from the detected encoding. Saving as EUCJIS writes EUC-JP bytes with
            // the original \r\n.
            click(szg.textEdit);
            click(szg.textEdit);
            shown(szg.saveDialog);
            assertTrue(szg.saveSJIS.getState());
            szg.saveEnc.setSelectedCheckbox(szg.saveEUCJIS);
            szg.saveTextField.setText("j.euc");
            click(szg.saveOK);
            await(() -> !szg.saveDialog.isShowing());
            assertArrayEquals("日本語\r\n".getBytes("EUC-JP"), Files.readAllBytes(new File(dir, "j.euc").toPath()));
            closeText();
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }
}
