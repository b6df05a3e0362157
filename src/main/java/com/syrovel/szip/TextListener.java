/*
 * Handles the text dialog's OK button, its combined Edit/Save button and its window close. The
 * Edit button's label records the state: the first press makes the text area editable and relabels
 * the button. The second press opens the save dialog, which SaveListener handles. OK and the
 * window close both go through szg.textDialogClose.
 */
package com.syrovel.szip;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * 文字列表示に関するイベントを監視します。<br>
 * ＜編集、保存＞
 */
public class TextListener implements WindowListener, ActionListener {
    /** Szipフレーム */
    SmartZipGUI szg;

    /**
     * コンストラクタ
     * @param szg Szipフレーム
     */
    public TextListener(SmartZipGUI szg) {
        this.szg =szg;
    }

    /**
     * ボタン選択時に呼び出されます。
     * @param ae ActionEvent
     */
    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();
        if (source == szg.textOK) {
            // Only mode 5 raises Refresh when OK is pressed.
            if (szg.textDialogOpt == 5) {
                szg.Refresh = true;
            }
            szg.textDialogClose();
            return;
        }
        else if (source == szg.textEdit) {
            // The label is compared with the GUI's EDIT_LABEL and SAVE_LABEL. A label matching
            // neither makes the press do nothing.
            if (szg.textEdit.getLabel().equals(szg.EDIT_LABEL)) {
                szg.textArea.setEditable(true);
                szg.textEdit.setLabel(szg.SAVE_LABEL);
                // Focus and the caret move to the start, so the user can begin typing right away.
                szg.textArea.requestFocus();
                szg.textArea.setCaretPosition(0);
            }
            else if (szg.textEdit.getLabel().equals(szg.SAVE_LABEL)) {
                szg.saveDialogShow();
            }
            return;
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

    /**
     * ダイアログのクローズボタン選択時に呼び出されます。
     * @param we WindowEvent
     */
    public void windowClosing(WindowEvent we) {
        // Only a close of the text dialog itself is handled.
        if (we.getSource() == szg.textDialog) {
            szg.textDialogClose();
        }
    }
}
