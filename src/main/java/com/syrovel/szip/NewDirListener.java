/*
 * Handles the new-directory dialog. It checks the typed name through szg.fileNameCheck and creates
 * that directory under szg.currentPath. On success it closes the dialog with Refresh raised, so
 * the directory list is reloaded. OK passes opt 1, and Enter in the text field passes 0, but only
 * when szg.Accelerate is set. With opt 0 a rejected name is ignored silently instead of raising an
 * error.
 */
package com.syrovel.szip;

import java.awt.Button;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

/**
 * 新規ディレクトリ作成に関するイベントを監視します。
 */
public class NewDirListener implements WindowListener, ActionListener {
    /** Szipフレーム */
    SmartZipGUI szg;
    /** ディレクトリ名表示領域 */
    Label label1, label2;
    /** ＯＫボタン */
    Button doneButton;

    /**
     * コンストラクタ
     * @param szg Szipフレーム
     */
    public NewDirListener(SmartZipGUI szg) {
        this.szg = szg;
    }

    /**
     * ＯＫ選択時
     * @param opt オプション
     */
    void OKButton_Clicked(int opt) {
        String s = szg.newDirText.getText();
        // fileNameCheck returns null for a rejected name. Otherwise its returned string, not the
        // raw text, names the directory.
        String dirName = szg.fileNameCheck(s);
        if (dirName != null) {
            File file = new File(szg.currentPath +
                    szg.fileSeparator + dirName);
            // An existing file or directory with that name produces FILE_ALREADY_EXISTS, and
            // nothing is created.
            if (file.exists() == false) {
                // mkdir creates only the last path element. A false result shows INVALID_DIR_NAME
                // and leaves the dialog open for another try.
                if (file.mkdir() == true) {
                    szg.Refresh = true;
                    // Refresh must be set before this call, because cancelButton_Clicked is what
                    // reloads the list.
                    cancelButton_Clicked();
                }
                else {
                    // 作成できなかった
                    szg.errorDialogShow(szg.INVALID_DIR_NAME);
                }
            }
            else {
                szg.errorDialogShow(szg.FILE_ALREADY_EXISTS);
            }
        }
        else {
            if (opt == 1) {
                szg.errorDialogShow(szg.INVALID_DIR_NAME);
            }
        }
    }

    /**
     * キャンセル選択時
     */
    void cancelButton_Clicked() {
        szg.newDirDialog.dispose();
        // The list is reloaded once and the shared flag is cleared, so a plain Cancel after a
        // failed try reloads nothing.
        if (szg.Refresh == true) {
            szg.mainFrame.newDirList(2);
            szg.Refresh = false;
        }
    }

    /**
     * ボタン選択時に呼び出されます。
     * @param ae ActionEvent
     */
    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();
        if (source == szg.newDirOK) {
            OKButton_Clicked(1);
        }
        else if (source == szg.newDirCancel) {
            cancelButton_Clicked();
        }
        else if ((source == szg.newDirText) && (szg.Accelerate == true)) {
            OKButton_Clicked(0);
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
    public void windowDeactivated(WindowEvent we) {}

    /**
     * 処理無し
     * @param we WindowEvent
     */
    public void windowOpened(WindowEvent we) {}

    /**
     * クローズボタン選択時に呼び出されます。
     * @param we WindowEvent
     */
    public void windowClosing(WindowEvent we) {
        // Closing the window acts exactly like Cancel.
        cancelButton_Clicked();
    }

    /**
     * 処理無し
     * @param we WindowEvent
     */
    public void windowClosed(WindowEvent we) {}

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
}
