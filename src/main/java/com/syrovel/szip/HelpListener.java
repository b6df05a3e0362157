/*
 * Supplies the text for the help dialog and closes that dialog. getHelpText reads the entry named
 * SzipHelpDoc, through szg.getPropertyFile, from the archive at szg.myJarPath. getPropertyText
 * joins the lines from SystemProperty.getList using the GUI's line separator. OK and the window
 * close both simply dispose of szg.helpDialog.
 */
package com.syrovel.szip;

import com.syrovel.io.SmartZip;
import com.syrovel.util.SystemProperty;

import java.awt.Button;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * ヘルプ表示に関するイベントを監視します。<br>
 * ヘルプ表示クラスです。<br>
 */
public class HelpListener implements WindowListener, ActionListener {
    /** Szipフレーム */
    SmartZipGUI szg;
    /** ヘルプ表示領域 */
    Label label1, label2;
    /** ＯＫボタン */
    Button doneButton;

    /**
     * コンストラクタ
     * @param szg Szipフレーム
     */
    public HelpListener(SmartZipGUI szg) {
        this.szg = szg;
    }

    /**
     * ヘルプ情報を取得します。<br>
     */
    public String getHelpText() {
        String s;
        // With no known jar path an empty string is returned rather than null, so callers can
        // display the result directly.
        if (szg.myJarPath == null) {
            return "";
        }
        // The archive is opened on the jar path together with the MY_JAR_FILE constant, and both
        // are passed on to getPropertyFile.
        SmartZip helpZ = new SmartZip(szg.myJarPath, SmartZipGUI.MY_JAR_FILE);
        s = szg.getPropertyFile(helpZ, szg.myJarPath, "SzipHelpDoc");
        return s;
    }

    /**
     * システムプロパティ情報を取得します。<br>
     */
    public String getPropertyText() {
        String[] list = SystemProperty.getList();
        StringBuffer buf = new StringBuffer();
        // Each entry is followed by the separator, including the last one. For example, entries
        // "a" and "b" with separator "\n" give "a\nb\n".
        for (int i = 0; i < list.length; i++) {
            buf.append(list[i] + szg.lineSeparator);
        }
        return new String(buf);
    }

    /**
     * ＯＫ選択時
     */
    void doneButton_Clicked() {
        // OK changes no state. It only disposes of the dialog.
        szg.helpDialog.dispose();
    }

    /**
     * ボタン選択時に呼び出されます。
     * @param ae ActionEvent
     */
    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();
        if (source == szg.helpOK) {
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
        // Closing the window acts exactly like OK.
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
