/*
 * Handles the rename dialog. The typed name is converted with Cp932.toJIS and checked by
 * szg.fileNameCheck. The file at szg.renameFileName is then renamed to that name inside
 * szg.currentPath. Success closes the dialog with Refresh raised so the list reloads, while errors
 * leave it open. opt works as in the other dialogs: 1 is the OK button, and 0 is Enter with
 * Accelerate set, which stays silent on a rejected name.
 */
package com.syrovel.szip;

import com.syrovel.io.Cp932;

import java.awt.Button;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

/**
 * ファイル名変更に関するイベントを監視します。
 */
public class RenameListener implements WindowListener, ActionListener {
    /** Szipフレーム */
    SmartZipGUI szg;
    /** ファイル名表示領域 */
    Label label1, label2;
    /** ＯＫボタン */
    Button doneButton;

    /**
     * コンストラクタ
     * @param szg Szipフレーム
     */
    public RenameListener(SmartZipGUI szg) {
        this.szg = szg;
    }

    /**
     * ＯＫ選択時
     * @param opt オプション
     */
    void OKButton_Clicked(int opt) {
        String s = szg.renameText.getText();
        // The name is converted before checking, so both the check and the new File see the
        // converted form.
        String fileName = szg.fileNameCheck(Cp932.toJIS(s));
        if (fileName != null) {
            File file = new File(szg.currentPath + szg.fileSeparator + fileName);
            // renameFileName is used as a complete path, while the target is always built inside
            // currentPath.
            File rFile = new File(szg.renameFileName);
            // An existing target is always reported. Because a source equal to the target and
            // still existing makes the target exist too, that case ends here as well.
            if (file.exists() == false) {
                if (rFile.equals(file) == false) {
                    // When the source no longer exists, nothing happens: no message is shown and
                    // the dialog stays open.
                    if (rFile.exists() == true) {
                        // renameTo returning false shows INVALID_FILE_NAME.
                        if (rFile.renameTo(file) == true) {
                            szg.Refresh = true;
                            cancelButton_Clicked();
                        }
                        else {
                            // 変更できなかった
                            szg.errorDialogShow(szg.INVALID_FILE_NAME);
                        }
                    }
                }
            }
            else {
                szg.errorDialogShow(szg.FILE_ALREADY_EXISTS);
            }
        }
        else {
            if (opt == 1) {
                szg.errorDialogShow(szg.INVALID_FILE_NAME);
            }
        }
    }

    /**
     * キャンセル選択時
     */
    void cancelButton_Clicked() {
        szg.renameDialog.dispose();
        // The list is reloaded once, and then the shared flag is cleared.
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
        if (source == szg.renameOK) {
            OKButton_Clicked(1);
        }
        else if (source == szg.renameCancel) {
            cancelButton_Clicked();
        }
        else if ((source == szg.renameText) && (szg.Accelerate == true)) {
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
