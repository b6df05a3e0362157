/*
 * Handles the archive creation dialog, made up of a list of chosen files, an archive name field,
 * and Execute and Cancel buttons. Execute passes mode 1, and Enter in the name field passes mode
 * 0, but only when Accelerate is set. The name and each list item are converted with Cp932.toJIS,
 * and trailing "/" characters are removed. The items then go to a SmartZip built on
 * szg.baseDirectory with the GUI's compression and jar settings. The report is shown in text
 * dialog mode 4. A blank name raises an error only in mode 1.
 */
package com.syrovel.szip;

import com.syrovel.io.Cp932;
import com.syrovel.io.SmartZip;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Zip or Jar　アーカイブ作成に関するイベントを監視します。<br>
 * ＜リスト表示、アーカイブ名入力、実行ボタン＞
 */
public class ZipListener implements WindowListener, ActionListener,
        ItemListener {
    /** Szipフレーム */
    SmartZipGUI szg;
    static final boolean DEBUG = false;

    /**
     * コンストラクタ
     * @param szg Szipフレーム
     */
    public ZipListener(SmartZipGUI szg) {
        this.szg = szg;
    }

    /**
     * ボタン選択時に呼び出されます。
     * @param ae ActionEvent
     */
    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();
        // An AWT List fires an action event on a double-click, so double-clicking an entry removes
        // it from the selection.
        if (source == szg.zipList) {
            String selection = szg.zipList.getSelectedItem();
            szg.zipList.remove(selection);
        }
        else if (source == szg.executeButton) {
            execProc(1);
        }
        else if (source == szg.cancelButton) {
            szg.zipDialogClose();
        }
        else if ((source == szg.zipText) && (szg.Accelerate == true)) {
            execProc(0);
        }
    }

    /**
     * Item selection changes are ignored.
     */
    public void itemStateChanged(ItemEvent ie) {
    }

    /**
     * 処理無し
     * @param we WindowEvent
     */
    public void windowActivated(WindowEvent we) {
    }

    /**
     * 処理無し
     * @param we WindowEvent
     */
    public void windowClosed(WindowEvent we) {
    }

    /**
     * ダイアログのクローズボタン選択時に呼び出されます。
     * @param we WindowEvent
     */
    public void windowClosing(WindowEvent we) {
        // Closing the window acts exactly like Cancel.
        szg.zipDialogClose();
    }

    /**
     * 処理無し
     * @param we WindowEvent
     */
    public void windowDeactivated(WindowEvent we) {
    }

    /**
     * 処理無し
     * @param we WindowEvent
     */
    public void windowDeiconified(WindowEvent we) {
    }

    /**
     * 処理無し
     * @param we WindowEvent
     */
    public void windowIconified(WindowEvent we) {
    }

    /**
     * 処理無し
     * @param we WindowEvent
     */
    public void windowOpened(WindowEvent we) {
    }

    /**
     * アーカイブ作成処理を実行します。<br>
     * 作成したアーカイブの内容を表示します。<br>
     * @param mode モード（1: 実行ボタン）
     */
    private void execProc(int mode) {
        String targetFileName = Cp932.toJIS(szg.zipText.getText());
        String[] tmp = szg.zipList.getItems();
        // The list items are copied into a new array in converted form, and the displayed list is
        // not changed.
        String[] fileList = new String[tmp.length];
        for (int i = 0; i < tmp.length; i++) {
            fileList[i] = Cp932.toJIS(tmp[i]);
        }

        if ((targetFileName != null) &&
                ((fileList != null) && (fileList.length > 0))) {
            String fileName;
            boolean check = false;
            // The name uses the platform's default charset bytes, and it counts as given only if
            // one byte is neither a space nor zero. For example, "   " fails while " a" passes.
            byte[] b = targetFileName.getBytes();
            for (int i = 0; i < b.length; i++) {
                if (b[i] != ' ' && b[i] != 0x00) {
                    check = true;
                }
            }
            if (check == true) {
                fileName = targetFileName;
                SmartZip z =
                    new SmartZip(szg.baseDirectory, fileName);
                z.setCompressionMode(
                        szg.compressionMode);
                z.setJarTypeArc(
                        szg.jarTypeArc);
                // Both windows keep the wait cursor until the report has been shown.
                szg.mainFrame.setCursor(szg.waitCursor);
                szg.zipDialog.setCursor(szg.waitCursor);
                int fLength = fileList.length;
                String[] list = new String[fLength];
                // 末尾の "/" を取り除く
                for (int i = 0; i < fLength; i++) {
                    // A trailing "/" is removed, so "docs/" becomes "docs" and "a.txt" is left
                    // unchanged.
                    if (fileList[i].substring(fileList[i].length() - 1,
                            fileList[i].length()).equals("/")) {
                        list[i] = fileList[i].substring(0,
                                fileList[i].length() - 1);
                    }
                    else {
                        list[i] = fileList[i];
                    }
                }
                String result = z.create(list);
                // The save fields are cleared so that the report has no save target left from an
                // earlier view. Refresh is raised because a new archive file now exists.
                szg.textProperties = null;
                szg.textFileName = null;
                szg.Refresh = true;
                // The report is converted back with toCp932 before display, matching the toJIS
                // conversion applied to the input.
                szg.textDialogShow(Cp932.toCp932(result), 4, fileName);
                szg.mainFrame.setCursor(szg.defaultCursor);
                szg.zipDialog.setCursor(szg.defaultCursor);
            }
            else {
                if (mode == 1) {
                    szg.errorDialogShow(szg.INPUT_ZIP_FILE);
                }
            }
        }
        else {
            // An empty file list is reported in either mode, and it is checked before the name.
            if ((fileList == null) || (fileList.length == 0)) {
                szg.errorDialogShow(szg.NO_SELECTED_FILE);
            }
            else if (targetFileName == null) {
                szg.errorDialogShow(szg.INPUT_ZIP_FILE);
            }
        }
    }
}
