/*
 * Handles the dialog that saves the text dialog's contents to a file. The name is converted with
 * Cp932.toJIS, checked by szg.fileNameCheck and joined to szg.currentPath. The file is then either
 * saved at once or handed to the confirmation dialog as option 3. That option copies
 * newTextFileName into textFileName, saves, and closes this dialog. opt 1 comes from the OK
 * button, and opt 0 comes from Enter with Accelerate set; opt 0 ignores a rejected name silently.
 */
package com.syrovel.szip;

import com.syrovel.io.Cp932;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

/**
 * テキスト保存に関するイベントを監視します。
 */
public class SaveListener implements WindowListener, ActionListener {
    /** Szipフレーム */
    SmartZipGUI szg;

    /**
     * コンストラクタ
     * @param szg Szipフレーム
     */
    public SaveListener(SmartZipGUI szg) {
        this.szg = szg;
    }

    /**
     * ＯＫ選択時
     * @param opt オプション
     */
    void OKButton_Clicked(int opt) {
        String s = szg.saveTextField.getText();
        String fileName = szg.fileNameCheck(Cp932.toJIS(s));
        if (fileName != null) {
            // A path that does not exist yet is saved directly. So is a path equal to
            // textFileName, but only when the text dialog is not in mode 3. For example, in mode 3
            // an existing "/home/a.txt" always asks for confirmation, even if it is the proposed
            // name.
            String fullPath = szg.currentPath + szg.fileSeparator + fileName;
            // 既存ファイルへの上書きは確認ダイアログを表示
            if (((szg.textDialogOpt != 3) &&
                    (szg.textFileName.equals(fullPath) == true)) ||
                    (new File(fullPath).exists() == false)) {
                szg.textFileName = fullPath;
                szg.saveTextFile();
                cancelButton_Clicked();
            }
            else {
                // The path is held until the user confirms. Only then does it replace
                // textFileName.
                szg.newTextFileName = fullPath;
                // This dialog stays open while the confirmation is shown, so Cancel there returns
                // the user to it.
                szg.confirmDialogShow(3, fileName);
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
        // Cancel only disposes of the dialog. It leaves Refresh alone because nothing was written.
        szg.saveDialog.dispose();
    }

    /**
     * ボタン選択時に呼び出されます。
     * @param ae ActionEvent
     */
    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();
        if (source == szg.saveOK) {
            OKButton_Clicked(1);
        }
        else if (source == szg.saveCancel) {
            cancelButton_Clicked();
        }
        else if ((source == szg.saveTextField) && (szg.Accelerate == true)) {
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
