package com.syrovel.szip;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * エラー表示に関するイベントを監視します。
 */
public class ErrorListener implements WindowListener, ActionListener {
    /** Szipフレーム */
    SmartZipGUI szg;

    /**
     * コンストラクタ
     * @param szg Szipフレーム
     */
    public ErrorListener(SmartZipGUI szg) {
        this.szg = szg;
    }

    /**
     * ＯＫ選択時
     */
    void doneButton_Clicked() {
        szg.errorDialogClose();
    }

    /**
     * ボタン選択時に呼び出されます。
     * @param ae ActionEvent
     */
    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();
        if (source == szg.errorOK) {
            doneButton_Clicked();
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
        doneButton_Clicked();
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
