/*
 * Handles the OK and Cancel buttons and the window close of the shared confirmation dialog, and
 * carries out the action picked by szg.confirmOpt once the user agrees. The dialog and every value
 * it acts on (confirmOpt, confirmFileName, restoreFileName, newTextFileName, newEncodeFileName)
 * are held by the SmartZipGUI instance, so they must be set before the dialog is shown. The
 * successful branches end in cancelButton_Clicked, which disposes of the dialog and reloads the
 * directory list when Refresh was raised.
 */
package com.syrovel.szip;

import com.syrovel.io.FileDivide;
import com.syrovel.io.FileOperation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * ユーザへの確認表示に関するイベントを監視します。
 */
public class ConfirmListener implements WindowListener, ActionListener {
    /** Szipフレーム */
    SmartZipGUI szg;

    /**
     * コンストラクタ
     * @param szg Szipフレーム
     */
    public ConfirmListener(SmartZipGUI szg) {
        this.szg = szg;
    }

    /**
     * ＯＫ選択時
     */
    void OKButton_Clicked() {
        // 1, 2: 削除
        if ((szg.confirmOpt == 1) ||
                (szg.confirmOpt == 2)) {
            // Only a true result sets Refresh, so the list is reloaded by the cancelButton_Clicked
            // call below. On failure an error dialog is shown, but the confirmation is still
            // closed.
            if (FileOperation.deleteAll(szg.confirmFileName) == true) {
                szg.Refresh = true;
            }
            else {
                szg.errorDialogShow(szg.DELETE_FAILURE);
            }
            cancelButton_Clicked();
        }
        // 3: テキスト上書き保存
        else if (szg.confirmOpt == 3) {
            // The name typed in the save dialog becomes the current text file name only here,
            // after the user has agreed to overwrite it, and saveTextFile then works with it.
            szg.textFileName = szg.newTextFileName;
            szg.saveTextFile();
            // For option 3, cancelButton_Clicked also calls saveDialogClose.
            cancelButton_Clicked();
            szg.saveDialogClose();
        }
        // 4: 分割ファイルの復元
        else if (szg.confirmOpt == 4) {
            FileDivide fd = new FileDivide(szg.currentPath,
                    szg.restoreFileName);
            // The wait cursor stays while restore runs, and both outcomes put the default cursor
            // back.
            szg.mainFrame.setCursor(szg.waitCursor);
            if (fd.restore() == true) {
                szg.mainFrame.setCursor(szg.defaultCursor);
                szg.Refresh = true;
                cancelButton_Clicked();
            }
            else {
                szg.mainFrame.setCursor(szg.defaultCursor);
                // On failure the dialog is disposed directly rather than through
                // cancelButton_Clicked, so Refresh is not checked and the list is not reloaded.
                szg.confirmDialog.dispose();
                szg.errorDialogShow(szg.RESTORE_FAILED);
            }
        }
        // 5: エンコード
        else if (szg.confirmOpt == 5) {
            // Like option 3, the pending name from the encode dialog is adopted only after
            // confirmation.
            szg.encodeFileName = szg.newEncodeFileName;
            szg.encodeProc();
            cancelButton_Clicked();
            szg.encodeDialogClose();
        }
    }

    /**
     * キャンセル選択時
     */
    void cancelButton_Clicked() {
        szg.confirmDialog.dispose();
        // Refresh is shared with the other dialogs, so it is cleared after reloading to keep a
        // later close from reloading again.
        if (szg.Refresh == true) {
            szg.mainFrame.newDirList(2);
            szg.Refresh = false;
        }
        // Cancelling an overwrite confirmation also closes the save dialog that asked for it.
        if (szg.confirmOpt == 3) {
            szg.saveDialogClose();
        }
    }

    /**
     * ボタン選択時に呼び出されます。
     * @param ae ActionEvent
     */
    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();
        // Events are matched by identity against the button instances held by the GUI.
        if (source == szg.confirmOK) {
            OKButton_Clicked();
        }
        else if (source == szg.confirmCancel) {
            cancelButton_Clicked();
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
