/*
 * Drives the archive listing dialog. Close dismisses it, along with the zip dialog when
 * szg.zipDialogVisible is set. View and Unzip take the selected listing row, cut the entry name
 * out of it and pass that name to szg.smartZip. Viewing shows the entry's text in text dialog mode
 * 3 and sets szg.textFileName to a path in the current directory as a later save target.
 * Extracting shows the returned report in mode 2 and raises szg.Refresh.
 */
package com.syrovel.szip;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * ファイルのリスト表示に関するイベントを監視します。<br>
 * ＜リスト表示、解凍、閲覧＞
 */
public class ListingListener implements WindowListener, ActionListener {
    static final boolean DEBUG = false;
    /** Szipフレーム */
    SmartZipGUI szg;

    /**
     * コンストラクタ
     * @param szg Szipフレーム
     */
    public ListingListener(SmartZipGUI szg) {
        this.szg = szg;
    }

    /**
     * ボタン選択時に呼び出されます。
     * @param ae ActionEvent
     */
    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();
        if (source == szg.listingClose) {
            szg.listingDialogClose();
            // The zip dialog is closed together with the listing only when the GUI marks it
            // visible.
            if (szg.zipDialogVisible == true) {
                szg.zipDialogClose();
            }
        }
        else if (source == szg.listingView) {
            targetProc(1);
        }
        else if (source == szg.listingUnzip) {
            targetProc(2);
        }
    }

    /**
     * 処理対象のファイル or ディレクトリを閲覧・解凍します。<br>
     * @param opt 処理オプション（1: 閲覧、2: 解凍）
     */
    private void targetProc(int opt) {
        String s = szg.listingList.getSelectedItem();
        if (s != null) {
            // Rows beginning with "#" are not entries, so selecting one does nothing for either
            // option.
            if (s.substring(0, 1).equals("#") == true) {
                return;
            }
            String target;
            // Rows are fixed-width, and the entry name begins at column 36 when character 35 is a
            // space, otherwise at column 42. For example, a row with a space at index 35 followed
            // by "docs/a.txt" gives the target "docs/a.txt".
            if (s.charAt(35) == ' ') {
                target = s.substring(36, s.length());
            }
            else {
                target = s.substring(42, s.length());
            }

            if (opt == 1) {
                szg.listingDialog.setCursor(szg.waitCursor);
                String text;
                // English mode reads the entry through getTextC, and every other language uses
                // getText.
                if (szg.lang == SmartZipGUI.LANG_EN) {
                    text = szg.smartZip.getTextC(target);
                }
                else {
                    text = szg.smartZip.getText(target);
                }
                if (text != null) {
                    // The entry's text properties are kept so that a later save from the text
                    // dialog can use them.
                    szg.textProperties = szg.smartZip.getTextProperties();
                    // Only the part after the last "/" is kept. With currentPath "/home" and
                    // separator "/", entry "docs/a.txt" becomes "/home/a.txt", and an entry with
                    // no slash is appended unchanged.
                    int index = target.lastIndexOf("/");
                    if (index == -1) {
                        szg.textFileName = szg.currentPath + szg.fileSeparator + target;
                    }
                    else {
                        String tmp = target.substring(index + 1, target.length());
                        szg.textFileName = szg.currentPath + szg.fileSeparator + tmp;
                    }
                    szg.textDialogShow(text, 3, target);
                }
                else {
                    // A null text means the entry cannot be shown. Both save fields are cleared so
                    // that no target is left over from an earlier view.
                    szg.textProperties = null;
                    szg.textFileName = null;
                    szg.textDialogShow(target + " can not viewed.", 3, target);
                }
                szg.listingDialog.setCursor(szg.defaultCursor);
            }
            else if (opt == 2) {
                szg.listingDialog.setCursor(szg.waitCursor);
                // extract returns a message string, which is shown as the dialog text.
                String ret = szg.smartZip.extract(target);
                szg.textProperties = null;
                szg.textDialogShow(ret, 2, target);
                szg.listingDialog.setCursor(szg.defaultCursor);
                // Refresh is raised because extraction may have added files to the current
                // directory.
                szg.Refresh = true;
            }
        }
        else {
            // With nothing selected, neither option runs and an error is shown.
            szg.errorDialogShow(szg.PLEASE_SELECT_FILE);
        }
    }

    /**
     * 処理無し
     * @param we WindowEvent
     */
    public void windowActivated(WindowEvent we) {}

    /**
     * 処理無し
     * @param we WindowEvent
     */
    public void windowClosed(WindowEvent we) {}

    /**
     * ダイアログのクローズボタン選択時に呼び出されます。
     * @param we WindowEvent
     */
    public void windowClosing(WindowEvent we) {
        // Only a close of the listing dialog itself is handled.
        if (we.getSource() == szg.listingDialog) {
            szg.listingDialogClose();
            if (szg.zipDialogVisible == true) {
                szg.zipDialogClose();
            }
        }
    }

    /**
     * 処理無し
     * @param we WindowEvent
     */
    public void windowDeactivated(WindowEvent we) {}

    /**
     * 処理無し
     * @param we WindowEvent
     */
    public void windowDeiconified(WindowEvent we) {}

    /**
     * 処理無し
     * @param we WindowEvent
     */
    public void windowIconified(WindowEvent we) {}

    /**
     * 処理無し
     * @param we WindowEvent
     */
    public void windowOpened(WindowEvent we) {}
}
