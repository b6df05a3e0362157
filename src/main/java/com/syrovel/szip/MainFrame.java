/*
 * Main file-browser window of an archiving tool. It lists the current directory, or on Windows the
 * available drive roots, in szg.mainList, and turns list activations, buttons and menu commands
 * into calls on the shared SmartZipGUI object. Navigation state lives in szg as currentPath, dir
 * and baseDirectory; upDir or downDir change it, then newDirList rebuilds the list from it. Listed
 * names end in "/" for directories and "\" for drive roots. Handlers read the selection through
 * selectedFile, which undoes the display conversion and the detail-view prefix so the name can be
 * joined onto currentPath. While the compression dialog is open, selections go to szg.zipList as
 * paths relative to a pinned base directory instead of being opened.
 */
package com.syrovel.szip;

import com.syrovel.io.Cp932;
import com.syrovel.io.FileDivide;
import com.syrovel.io.SmartTextChange;
import com.syrovel.io.SmartZip;
import com.syrovel.util.sort.SmartComp;
import com.syrovel.util.sort.SmartSort;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Vector;

/**
 * The frame is its own window listener and the action listener of the components and menus held in
 * szg.
 */
public class MainFrame extends Frame implements WindowListener,
                                                ActionListener,
                                                ItemListener {

    // デバッグ
    final static boolean DEBUG = false;

    // Smart Zip GUI
    SmartZipGUI szg;

    // 表示オプション
    int DisplayOpt;

    String btnS = "";

    // リスト数
    int listNum;
    int listNumMax;

    // 表示モード
    int viewMode;
    int oldViewMode;

    // 表示モード値
    static final int I_ALL = 0;
    /**
     * Positive view-mode codes filter by file extension in newDirList, and directories stay
     * visible under any of them.
     */
    static final int I_ZIP = 1;
    static final int I_ZIPJAR = 2;
    static final int I_JAVA = 3;
    static final int I_CLASS = 4;
    static final int I_JAVACLASS = 5;
    /**
     * Negative codes select entries by kind rather than by extension; newDirList branches on the
     * sign of viewMode, so any new extension filter needs a positive code.
     */
    static final int I_DIR = -1;
    static final int I_FILE = -2;

    // Win系か否か
    boolean winOS = false;

    // ドライブ名の後に\を付加するか否か
    boolean drvSpc = true;

    /**
     * コンストラクタ
     */
    public MainFrame(SmartZipGUI szg) {
	// Creates the native peer at construction rather than when the frame is first shown.
	this.addNotify();

	this.szg = szg;

	// Window Listener 登録
	this.addWindowListener(this);

	// 表示モード
	viewMode = this.szg.viewMode;

	// WindowsとSolarisでの条件が異なる
	if(this.szg.osName.startsWith("Windows")) {
	    // winOS enables the drive-root listing that upDir builds when there is no parent left.
	    winOS = true;

	    if(this.szg.javaVersion.equals("1.1.1") ||
	       this.szg.javaVersion.equals("1.1.2") ||
	       this.szg.javaVersion.equals("1.1.3") ||
	       this.szg.javaVersion.equals("1.1.4") ||
	       this.szg.javaVersion.equals("1.1.5")) {
		// On these listed runtimes drvSpc becomes false, so a bare drive such as "C:" is used as a
		// File without the trailing backslash that upDir, downDir and newDirList otherwise add.
		drvSpc = false;
	    }
	}
    }

    /**
     * 開始処理
     */
    public void start() {
	// Trims one trailing "." and then up to two trailing separators, keeping a lone root
	// separator: "C:\work\." becomes "C:\work", "/home/x//" becomes "/home/x", and "/" stays "/"
	// because of the len > 1 guards. A path that is just "." becomes the empty string. The
	// comparison works on bytes of the platform encoding and on the first separator byte only, and
	// currentPath must be non-empty here.
	String CurrentPath = szg.currentPath;
	byte[] cdBytes = CurrentPath.getBytes();
	byte[] sepBytes = szg.fileSeparator.getBytes();

	int len = cdBytes.length;
	if(cdBytes[len - 1] == (byte)0x2e) {
	    len--;
	}
	// ルートの区切り文字は残す
	if(len > 1 && cdBytes[len - 1] == sepBytes[0]) {
	    len--;
	}
	if(len > 1 && cdBytes[len - 1] == sepBytes[0]) {
	    len--;
	}

	CurrentPath = new String(cdBytes, 0, len);
	szg.currentPath = CurrentPath;
	// currentPath and baseDirectory both start at the normalised path.
	szg.baseDirectory = CurrentPath;
        setTitleProc();

	// Method 0 fills mainList without clearing it first; the other callers pass 1 or 2 so the old
	// entries are removed before refilling.
	newDirList(0);
    }

    /**
     * アクションイベント処理
     */
    public void actionPerformed(ActionEvent ae) {
	// Components are matched by identity, and for menus the source is the Menu object, so each
	// menu branch then picks its action by comparing the action command text.
	Object obj = ae.getSource();

	// List アクション
	if(obj == szg.mainList) {

	    // Activating a list item while the compression dialog is open adds it to the archive list
	    // instead of navigating.
	    if(szg.zipDialogVisible) {
		// ZIPリスト更新
		zipListUpdate();
	    } else {
		// downDir succeeds only for an existing directory or drive root; any other activated item
		// goes to targetView, which opens it according to its extension.
		if(downDir()) {
		    // ディレクトリ移動に成功した場合
		    newDirList(1);
		} else {
		    // ディレクトリ移動に失敗した場合
		    targetView();
		}
	    }
	}

	// 上ボタン
	else if(obj == szg.upButton) {

	    // upDir returns false both when it refuses and after it has already filled mainList with
	    // drive roots, so the list is only rebuilt here when a real parent was chosen.
	    if(upDir()) {
		newDirList(1);
	    }
	}

	// テキスト操作ボタン
	else if(obj == szg.encodeButton) {

	    if(!szg.zipDialogVisible) {
		String selFileName = selectedFile();

		// A name ending in "\" is a drive root and one ending in "/" is a directory; only plain
		// files reach the text dialog.
		if(selFileName == null ||
		   selFileName.endsWith("\\") ||
		   selFileName.endsWith("/")) {
		    // 選択ファイル無し、又は選択が最初のドライブ表示の時
		    return;
		}

		String textFile =
		    new StringBuffer(szg.currentPath).
		    append(szg.fileSeparator).append(selFileName).toString();

		// テキスト編集画面を開く
		szg.encodeDialogShow(textFile);

	    } else {
		// zip,jar新規作成時は不可
		szg.errorDialogShow(szg.CANNOT_EDIT_FILE);
		return;
	    }
	}

	// 一覧ボタン
	else if(obj == szg.listButton) {

	    if(!szg.zipDialogVisible) {

		if(szg.mainList.getSelectedIndex() == -1) {
		    return;
		}

		String selFileName = selectedFile();
		SmartZip szip;
		String[] lists;

		if(selFileName == null || selFileName.equals("")) {
		    return;
		}

		// 一覧表示
		szip = new SmartZip(szg.currentPath, selFileName);

		// The wait cursor covers getLists, which reads the archive, and the default cursor is
		// restored after the listing dialog call.
		setCursor(szg.waitCursor);
		lists = szip.getLists();

		szg.listingDialogShow(szip, lists, selFileName);
		setCursor(szg.defaultCursor);

	    } else {
		zipListUpdate();
	    }
	}

	// 展開ボタン
	else if(obj == szg.unzipButton) {

	    if(szg.mainList.getSelectedIndex() == -1) {
		return;
	    }

	    String selFileName = selectedFile();
	    SmartZip szip;
	    String body;

	    if(selFileName == null || selFileName.equals("")) {
		return;
	    }

	    // 圧縮・展開ライブラリクラス
	    szip = new SmartZip(szg.currentPath, selFileName);

	    // 圧縮・展開モード設定
	    szip.setCompressionMode(szg.compressionMode);

	    // 展開実行
	    setCursor(szg.waitCursor);
	    // The result of extract is converted with Cp932.toCp932 before it is shown in the text
	    // dialog with option 2.
	    body = Cp932.toCp932(szip.extract());
	    // Clears text properties left from a previously opened file before the result dialog
	    // opens.
	    szg.textProperties = null;

	    // 強制的にディレクトリリスト再描画 (展開リストを閉じた時)
	    szg.Refresh = true;

	    // 表示オプション：展開リスト
	    szg.textDialogShow(body, 2, selFileName);
	    setCursor(szg.defaultCursor);
	}

	// 圧縮ボタン
	else if(obj == szg.zipButton) {
	    if(!szg.zipDialogVisible) {

		// 最初のドライブ表示では不可
		if(szg.currentPath.equals("")) {
		    // The drive-root view has an empty currentPath, so there is no directory to build an
		    // archive from.
		    szg.errorDialogShow(szg.CANNOT_ZIP_DRIVE);
		    return;
		}
		// Setting setBaseDirectory pins baseDirectory: setTitleProc stops overwriting it, and
		// upDir refuses to leave it while the dialog is open.
		szg.setBaseDirectory = true;
		// A trailing backslash is dropped so that baseDirectory plus separator plus an entry has a
		// single separator in zipListUpdate.
		if(szg.currentPath.endsWith("\\")) {
		    szg.baseDirectory =
			szg.currentPath.substring(0, szg.currentPath.length() - 1);
		} else {
		    szg.baseDirectory = szg.currentPath;
		}

		// Zip.jarダイアログ表示
		szg.zipDialogShow();

		// 選択項目チェック
		if(szg.mainList.getSelectedIndex() != -1) {
		    // ZIPリスト更新
		    zipListUpdate();
		}

		// ZIP Dialog 表示中
		szg.zipDialogVisible = true;

		// マルチブル選択はオフ
		szg.mainList.setMultipleMode(false);
	    } else {
		// ZIPリスト更新
		zipListUpdate();
	    }
	}

	// 新規作成・分割
	else if(obj == szg.newMenu ||
		obj == szg.divideMenu) {

	    // The new-item and divide menus share this branch; the command label picks the action, and
	    // none of them works in the drive-root view.
	    String menuText = ae.getActionCommand();

	    // 最初のドライブ表示
	    if(szg.currentPath.equals("")) {
		szg.errorDialogShow(szg.MOVE_SUCH_A_DRIVE);
		return;
	    }

	    // 新規ディレクトリ
	    if(menuText.equals(szg.NEW_DIR)) {

		// 新規ディレクトリ作成ダイアログ表示
		szg.newDirDialogShow();
	    }

	    // 新規ファイル
	    else if(menuText.equals(szg.NEW_FILE)) {
		// A single space is the sample text that getTextProperties reads, setDefault then resets
		// the result, and textFileName is emptied since the new text has no file yet.
		byte[] byteArray = new byte [1];

		byteArray[0] = (byte)0x20;
		szg.textFileName = "";

		// 新規テキストファイルオープン
		szg.textProperties = SmartTextChange.getTextProperties(byteArray);
		szg.textProperties.setDefault();

		// テキスト編集画面
		szg.textDialogShow("",
				   0, szg.NONE_LABEL);
	    }

	    // ３．５型
	    else if(menuText.equals(szg.VOL144M)) {

		// 選択ファイルを取得
		String selFile = selectedFile();

		if(selFile == null) {
		    return;
		}

		// Drive roots raise an error and directories are ignored without a message; only a plain
		// file reaches fileDivide, here with the DIVIDE_144 part size.
		if(selFile.endsWith("\\")) {
		    szg.errorDialogShow(szg.CANNOT_OPERATE_DRIVE);
		    return;
		} else if(selFile.endsWith("/")) {
		    return;
		}

		// 分割
                fileDivide(FileDivide.DIVIDE_144, szg.currentPath, selFile);
	    }

	    // ５．５型
	    else if(menuText.equals(szg.VOL12M)) {

		// 選択ファイルを取得
		String selFile = selectedFile();

		if(selFile == null) {
		    return;
		}

		// Same checks as the first size, with the DIVIDE_12 part size.
		if(selFile.endsWith("\\")) {
		    szg.errorDialogShow(szg.CANNOT_OPERATE_DRIVE);
		    return;
		} else if(selFile.endsWith("/")) {
		    return;
		}

		// 分割
                fileDivide(FileDivide.DIVIDE_12, szg.currentPath, selFile);
	    }

	    // ３．５型
	    else if(menuText.equals(szg.VOL720K)) {

		// 選択ファイルを取得
		String selFile = selectedFile();

		if(selFile == null) {
		    return;
		}

		// Same checks again, with the DIVIDE_720 part size.
		if(selFile.endsWith("\\")) {
		    szg.errorDialogShow(szg.CANNOT_OPERATE_DRIVE);
		    return;
		} else if(selFile.endsWith("/")) {
		    return;
		}

		// 分割
                fileDivide(FileDivide.DIVIDE_720, szg.currentPath, selFile);
	    }
	}

	// ファイル
	else if(obj == szg.fileMenu) {

	    String menuText = ae.getActionCommand();

	    // ファイルオープン
	    if(menuText.equals(szg.OPEN_FILE)) {

		// Opening is refused while the compression dialog is open; otherwise only a plain file
		// name is joined onto currentPath and passed to fileView.
		if(!szg.zipDialogVisible) {
		    // 選択ファイルを取得
		    String selFile = selectedFile();

		    if(selFile == null ||
		       selFile.endsWith("\\") ||
		       selFile.endsWith("/")) {
			// 選択無し場合
			// 最初のドライブ表示の時
			// ディレクトリの時
			return;
		    }

		    // ファイルオープン
		    String textFile =
			new StringBuffer(szg.currentPath).
			append(szg.fileSeparator).append(selFile).toString();
		    fileView(textFile);

		} else {
		    // zip,jar新規作成時は不可
		    szg.errorDialogShow(szg.CANNOT_EDIT_FILE);
		}
	    }

	    // 削除
	    else if(menuText.equals(szg.DELETE)) {

		if(!szg.zipDialogVisible) {
		    // 選択ファイルを取得
		    String selFile = selectedFile();

		    // A directory entry loses its trailing "/" before its full path goes to the confirm
		    // dialog as kind 2, while a plain file goes as kind 1.
		    if(selFile == null) {
			return;
		    } else if(selFile.endsWith("\\")) {
                        szg.errorDialogShow(szg.CANNOT_OPERATE_DRIVE);
			return;
		    } else if(selFile.endsWith("/")) {
			// ディレクトリの場合
			szg.confirmDialogShow(2,
			    new StringBuffer(szg.currentPath).
			    append(szg.fileSeparator).
			    append(selFile.substring(0, selFile.length() - 1)).toString());
		    } else {
			// ファイルの場合
			szg.confirmDialogShow(1,
			    new StringBuffer(szg.currentPath).
			    append(szg.fileSeparator).append(selFile).toString());
		    }
		} else {
		    // zip,jar新規作成時は不可
		    szg.errorDialogShow(szg.CANNOT_DELETE_FILE);
		}
	    }

	    // リネーム
	    else if(menuText.equals(szg.RENAME)) {

		if(!szg.zipDialogVisible) {
		    // 選択ファイルを取得
		    String selFile = selectedFile();

		    if(selFile == null) {
			return;
		    } else if(selFile.endsWith("\\")) {
                        szg.errorDialogShow(szg.CANNOT_RENAME_DRIVE);
			return;
		    } else {
			String from;
			String to;
			// from is the bare entry name and to its full path, both without a directory's
			// trailing "/"; both pass through Cp932.toCp932, the same conversion newDirList
			// applies to displayed names.
			if(selFile.endsWith("/")) {
			    from = selFile.substring(0, selFile.length() - 1);
			    to   = new StringBuffer(szg.currentPath).
				append(szg.fileSeparator).
				append(selFile.substring(0, selFile.length() - 1)).toString();
			} else {
			    from = selFile;
			    to   = new StringBuffer(szg.currentPath).
				append(szg.fileSeparator).append(selFile).toString();
			}
                        szg.renameDialogShow(Cp932.toCp932(from), Cp932.toCp932(to));
		    }
		} else {
		    // zip,jar新規作成時は不可
		    szg.errorDialogShow(szg.CANNOT_RENAME_SELECTED);
		}
	    }

	    // 復元
	    else if(menuText.equals(szg.RESTORE)) {

		// 最初のドライブ表示
		if(szg.currentPath.equals("")) {
		    szg.errorDialogShow(szg.MOVE_SUCH_A_DRIVE);
		    return;
		}

		// 選択ファイルを取得
		String selFile = selectedFile();

		if(selFile != null) {

		    if(selFile.endsWith("\\")) {
			szg.errorDialogShow(szg.INVALID_DIR_NAME);
			return;
		    } else if(selFile.endsWith("/")) {
			return;
		    }
		    // Only a name with the ".001" suffix starts a restore; any other file is ignored
		    // without a message.
		    if(selFile.endsWith(".001")) {
			fileRestore(szg.currentPath, selFile);
		    }
		}
	    }

	    // 終了
	    else if(menuText.equals(szg.EXIT)) {
		// プロパティファイルの書き出し
		szg.setProperties();

		// 終了処理
		szg.exit();
	    }
	}

	// 表示
	else if(obj == szg.viewMenu) {

	    String menuText = ae.getActionCommand();

	    // 上位ディレクトリ
	    if(menuText.equals(szg.UP_DIR)) {

		// Same as the up button, but the list is rebuilt with method 2.
		if(upDir()) {
		    newDirList(2);
		}
	    }

	    // 詳細表示
	    else if(menuText.equals(szg.DETAIL_VIEW)) {

		// With detailOK the menu item is relabelled to the list-view command, so the next choice
		// arrives in the LIST_VIEW branch; without it the same item toggles the mode and shows the
		// state by its bold or normal font.
		if(szg.detailOK) {
                    // 詳細表示
                    szg.detailView = true;

		    szg.detailviewItem.setLabel(szg.LIST_VIEW);
		} else {
		    if(szg.detailView) {
			// リスト表示に戻す
			szg.detailView = false;

			// リストモデル
			szg.detailviewItem.setFont(szg.menuFont);
		    } else {
			// 詳細表示にする
			szg.detailView = true;

                        // 詳細表示モデル
			szg.detailviewItem.setFont(szg.menuBoldFont);
		    }
		}

		// リスト再表示
		newDirList(2);
	    }

	    // リスト表示
	    else if(menuText.equals(szg.LIST_VIEW)) {

                // Only acts with detailOK, where the item carries this label after a switch to
                // detail view.
                if(szg.detailOK) {
		    // リストモード
		    szg.detailView = false;

		    // ラベル 詳細表示切替に設定
		    szg.detailviewItem.setLabel(szg.DETAIL_VIEW);

		    // リスト再表示
		    newDirList(2);
		}
	    }

	    // 表示オプション
	    else {
		// viewModeOld reads the field just loaded from szg.viewMode, so it holds the mode in force
		// before this command; if no label matches, viewMode keeps that value and the list is
		// rebuilt unchanged.
		int viewModeOld;
		viewMode = szg.viewMode;
		viewModeOld = this.viewMode;

		// 全ファイル
		if(menuText.equals(szg.ALL_VIEW)) {

		    viewMode = I_ALL;
		}

		// ZIPのみ
		else if(menuText.equals(szg.ZIP_ONLY)) {

		    viewMode = I_ZIP;
		}

		// ZIP/JAR
		else if(menuText.equals(szg.ZIP_JAR)) {

		    viewMode = I_ZIPJAR;
		}

		// JAVAのみ
		else if(menuText.equals(szg.JAVA_ONLY)) {

		    viewMode = I_JAVA;
		}

		// CLASSのみ
		else if(menuText.equals(szg.CLASS_ONLY)) {

		    viewMode = I_CLASS;
		}

		// JAVA/CLASS
		else if(menuText.equals(szg.JAVA_CLASS)) {

		    viewMode = I_JAVACLASS;
		}

                // ディレクトリのみ
		else if(menuText.equals(szg.DIR_ONLY)) {

		    viewMode = I_DIR;
		}

		// ファイルのみ
		else if(menuText.equals(szg.FILE_ONLY)) {

		    viewMode = I_FILE;
		}

		// リスト再作成
		newDirList(2);

		// メニュー表示
		menuItemRefresh(viewMode, viewModeOld);

                // szg.viewMode is written last; newDirList has already filtered with
                // this.viewMode.
                szg.viewMode = viewMode;
	    }
	}

	// 圧縮モード設定
	else if(obj == szg.compMenu) {
	    String menuText = ae.getActionCommand();

	    // 標準圧縮
	    if(menuText.equals(szg.NORMAL_COMP)) {
		// The chosen mode is stored in szg, where the unzip button reads it through
		// setCompressionMode.
		szg.compressionMode = SmartZip.NORMAL_COMPRESSION;
	    }

	    // 非圧縮モード
	    else if(menuText.equals(szg.NO_COMP)) {
		szg.compressionMode = SmartZip.NO_COMPRESSION;
	    }

	    // Winzipモード
	    else if(menuText.equals(szg.WINZIP_COMP)) {
		szg.compressionMode = SmartZip.WINZIP_COMPATIBLE;
	    }

	    // JARファイルエントリの圧縮レベル設定
	    else if(menuText.equals(szg.JAR_COMP)) {
		// Toggles jarTypeArc between 0 and 1; any nonzero value becomes 0.
		if(szg.jarTypeArc == 0) {
		    szg.jarTypeArc = 1;
		} else {
		    szg.jarTypeArc = 0;
		}
	    }

	    // 圧縮メニュー設定
	    szg.compModeItemSetFont();
	}

	// その他
	else if(obj == szg.etcMenu) {

	    String menuText = ae.getActionCommand();

	    // フォントサイズ拡大
	    if(menuText.equals(szg.FONT_UP)) {
		// The font size stays between 10 and 16 in steps of 2, for example 10, 12, 14, 16; at a
		// limit the command does nothing.
		if(szg.fontSize < 16) {
		    szg.fontSize = szg.fontSize + 2;
		    szg.mainList.setFont(new Font(SmartZipGUI.FONT_MAIN_LIST,
                        Font.PLAIN , szg.fontSize));

		    // 表示更新
		    newDirList(2);
		    return;
		}

	    }

	    // フォントサイズ縮小
	    else if(menuText.equals(szg.FONT_DOWN)) {

		if(szg.fontSize > 10) {
		    szg.fontSize = szg.fontSize - 2;
		    szg.mainList.setFont(new Font(SmartZipGUI.FONT_MAIN_LIST,
                        Font.PLAIN , szg.fontSize));

		    // 表示更新
		    newDirList(2);
		    return;
		}
	    }

	    // Ｗａｉｔカーソル制御
	    else if(menuText.equals(szg.EXEC_ACCE)) {

		// The item at EXEC_ACCE_INDEX is removed and the item for the new state is added with
		// Menu.add, which appends it at the end of etcMenu.
		szg.etcMenu.remove(SmartZipGUI.EXEC_ACCE_INDEX);

		// EXEC_ACCE is switched to the label constant of the new state, since this branch compares
		// the command text against it.
		if(szg.Accelerate) {
		    // アクセラレート無効
		    szg.Accelerate = false;

		    // メニューチェック変更
		    szg.EXEC_ACCE = szg.EXEC_ACCE_F;
		    szg.etcMenu.add(szg.execAcceItemFalse);

		} else {
		    // アクセラレート有効
		    szg.Accelerate = true;

		    // メニューチェック変更
		    szg.EXEC_ACCE = szg.EXEC_ACCE_T;
		    szg.etcMenu.add(szg.execAcceItemTrue);
		}
	    }
	}

	// ヘルプメニュー
	else if(obj == szg.helpMenu) {

	    String menuText = ae.getActionCommand();

	    // バージョン情報
	    if(menuText.equals(szg.ABOUT)) {

		// バージョン情報ダイアログ表示
		szg.aboutDialogShow();
	    }

	    // Helpファイル表示
	    else if(menuText.equals(szg.HELP)) {

		// ヘルプファイル表示
		szg.helpDialogShow(0);
	    }

	    // Ｓｙｓｔｅｍ Ｐｒｏｐｅｒｔｙファイル表示
	    else if(menuText.equals(szg.SYSTEMPROP)) {

		// プロパティファイル設定ファイル表示
		szg.helpDialogShow(1);
	    }

	    // JAVAコンパイラ
	    else if(menuText.equals(szg.COMPILE)) {
		// Compiling needs a real directory and a selected name ending in ".java", ignoring case;
		// directory names end in "/" and never match.
		if(szg.currentPath.equals("")) {
		    return;
		}

		// 選択ファイルを取得
		String selFile = selectedFile();

		if(selFile == null ||
		   selFile.endsWith("\\")) {
		    // ファイル選択無し又は最初のドライブ表示時は何もしない
		    return;
		}

		if(selFile.toLowerCase().endsWith(".java")) {
		    // コンパイル実行
		    szg.compile(szg.currentPath, selFile);
		}
	    }
	}
    }

    /**
     * 項目状態変化処理
     */
    public void itemStateChanged(ItemEvent ie) {
    }

    /**
     * ディレクトリ上移動メソッド
     */
    private boolean upDir() {
	// Scans the path bytes from the end for the first separator, skipping the last byte through
	// cnt > 0, and cuts there: "C:\work\src" gives "C:\work" and "C:\work" gives "C:". A separator
	// at index 0, as in "/home", gives length 0 and no parent, which leads to the drive-root
	// branch below.
	byte[] cdBytes = szg.currentPath.getBytes();
	byte[] sepBytes = szg.fileSeparator.getBytes();

	int slashCnt = 0;
	String afterUpPath = null;

	for(int cnt = 0; cnt < cdBytes.length; cnt++) {

	    if(cdBytes[cdBytes.length - cnt - 1] ==
	       sepBytes[0] &&
	       cnt > 0) {
		// ファイルセパレータを数える
		slashCnt++;
	    }

	    if(slashCnt == 1) {
		int lng = cdBytes.length - cnt - 1;

		if(lng > 0)
		    afterUpPath = szg.currentPath.substring(0, lng);
		break;
	    }
	}
	if(afterUpPath != null) {

	    // While the compression dialog has pinned baseDirectory, a parent whose path no longer
	    // contains baseDirectory is refused.
	    if(szg.zipDialogVisible && szg.setBaseDirectory &&
	       afterUpPath.indexOf(szg.baseDirectory) == -1) {

		// 圧縮ディレクトリ配下からの移動は禁止
		szg.errorDialogShow(szg.CANNOT_UP_DIR);
		return false;
	    }

	    File upFile = new File(afterUpPath);

	    // A bare drive such as "C:" gets a backslash for the File so that it names the drive root,
	    // while currentPath itself stays "C:".
	    if(drvSpc &&
	       afterUpPath.charAt(afterUpPath.length() - 1) == ':') {
		upFile = new File(afterUpPath+"\\");
	    }

	    szg.currentPath = afterUpPath;
	    setTitleProc();
	    // szg.dir is what newDirList lists; the caller rebuilds the list after this true return.
	    szg.dir = upFile;

            return true;
	}

	// No parent was found; inside the compression dialog this is refused as well.
	if(szg.zipDialogVisible) {
	    // 圧縮ディレクトリ配下からの移動は禁止
	    szg.errorDialogShow(szg.CANNOT_UP_DIR);
	    return false;
	}

	// WIN系の時のみ動作
	if(winOS) {

	    // 最上部のファイルセパレータの時は、
	    // A:からZ:までのドライブを表示

	    // 時間がかかるのでWaitにする
	    setCursor(szg.waitCursor);
	    // The list is hidden while it is refilled, as newDirList also does.
	    szg.mainList.setVisible(false);

	    // 全ドライブをValidateする
	    Vector driveVec = new Vector();
	    // Tries the 26 names "A:\" through "Z:\"; A is added without an exists check, every other
	    // letter only when it exists.
	    for(int cnt = 0; cnt < 'Z' - 'A' + 1; cnt++) {
		byte[] cdByte = new byte [3];

		cdByte[0] = (byte)('A' + cnt);
		cdByte[1] = (byte)':';
		cdByte[2] = (byte)'\\';

		String driveName = new String(cdByte);

		if(cnt == 0) {
		    // フロッピーＡはチェックしない
		    driveVec.addElement(driveName);
		} else {
		    File driveFile = new File(driveName);
		    if(driveFile.exists()) {
			// ファイルディレクトリ確認
			// 存在する場合のみVectorに追加
			driveVec.addElement(driveName);
		    }
		}
	    }

	    // ドライブ存在
	    if(driveVec.size() > 0) {
		// アイテム削除
		szg.mainList.removeAll();
		for(int cnt = 0; cnt < driveVec.size(); cnt++) {
		    szg.mainList.add((String)driveVec.elementAt(cnt));
		}

		// The empty currentPath and null dir mark the drive-root view that other handlers test
		// for; the method still returns false because mainList already holds the drives.
		szg.currentPath = "";
		setTitleProc();
		szg.dir = null;
	    }

	    // Wait解除
	    szg.mainList.setVisible(true);
	    setCursor(szg.defaultCursor);
	}

        return false;
    }

    /**
     * ディレクトリ下移動メソッド
     */
    private boolean downDir() {

	// 選択ファイルを取得
	String[] selFileList = new String[1];
	selFileList[0] = selectedFile();

	boolean driveOK = false;
	String newDirStr = null;

	if(selFileList == null) {
	    return driveOK;
	}

	for(int cnt = 0; cnt < selFileList.length; cnt++) {
	    if(selFileList[cnt] == null) {
		continue;
	    }

	    // The last byte decides the kind: "/" is a directory to enter, "\" a drive root from the
	    // drive view, and anything else is skipped, leaving newDirStr null and the result false.
	    byte[] selFile = selFileList[cnt].getBytes();

	    // 選択がディレクトリ以外の場合はなにもしない
	    if(selFile[selFile.length - 1] != (byte)'/') {

		if(selFile[selFile.length - 1] == (byte)'\\') {
		    // ドライブの場合
		    newDirStr = selFileList[cnt];
		    driveOK = true;
		}
		continue;
	    }

	    byte[] gotoDirBytes =
		new byte [selFile.length - 1];

	    boolean zipExec = false;
	    // In the compression dialog, a directory that already appears in zipList is reported and
	    // not entered.
	    if(szg.zipDialogVisible) {
		String[] entryList = szg.zipList.getItems();

		// 既に選択されている場合はエラー
		for(int setCnt = 0; setCnt < entryList.length; setCnt++) {
		    if(selFileList[cnt].equals(entryList[setCnt])) {
			szg.errorDialogShow(szg.CANNOT_ZIP_DRIVE);
			zipExec = true;
			break;
		    }
		}
	    }
	    if(zipExec) {
		continue;
	    }

	    // ディレクトリ名取得
	    for(int cnt2 = 0; cnt2 < gotoDirBytes.length; cnt2++) {
		gotoDirBytes[cnt2] = selFile[cnt2];
	    }

	    // A currentPath already ending in a backslash is joined without another separator.
	    if(szg.currentPath.endsWith("\\")) {
		newDirStr = new StringBuffer(szg.currentPath).
		    append(new String(gotoDirBytes)).toString();
	    } else {
		newDirStr = new StringBuffer(szg.currentPath).
		    append(szg.fileSeparator).append(new String(gotoDirBytes)).toString();
	    }
	    break;
	}
	if(newDirStr != null) {
	    File newDir = new File(newDirStr);

	    if(newDir.exists()) {
		// A drive entry "C:\" becomes currentPath "C:"; the File keeps the backslash unless drvSpc
		// is false, in which case it is rebuilt from "C:".
		if(!driveOK) {
		    szg.currentPath = newDirStr;
		} else {
		    szg.currentPath = newDirStr.substring(0, newDirStr.length() - 1);

		    if(!drvSpc) {
			newDir = new File(szg.currentPath);
		    }
		}
		setTitleProc();
		szg.dir = newDir;
                return true;
	    }
	}
        return false;
    }

    /**
     * ディレクトリリスト表示処理
     */
    public void newDirList(int method) {
	// Rebuilds mainList from szg.dir, or re-sorts the existing drive entries when dir is null.
	setCursor(szg.waitCursor);
	szg.mainList.setVisible(false);

	String[] dirList;
	int selfDirNum = 0;

	if(szg.dir != null) {

	    if(method != 0) {
		// 元リスト削除
		szg.mainList.removeAll();
	    }

	    // A bare drive name such as "C:" gets a backslash so that list() reads the drive root.
	    if(drvSpc) {
		String dirFile = szg.dir.toString();
		if(dirFile.charAt(dirFile.length() - 1) == ':') {
		    szg.dir = new File(dirFile + "\\");
		}
	    }

	    // Fileクラスでリスト作成
	    String[] wholeList = szg.dir.list();

	    // list() gives null when the directory cannot be read; entries already removed stay
	    // removed, and visibility and cursor are restored before returning.
	    if(wholeList == null) {
		szg.mainList.setVisible(true);
		setCursor(szg.defaultCursor);
		return;
	    }

	    listNum = wholeList.length;

            // dirList has room for every entry, but only the first selfDirNum slots are filled;
            // the rest stay null, and dirListSort reads only that many.
            dirList = new String [listNum];

	    for(int cnt = 0; cnt < listNum; cnt++) {

		boolean createDir = true;
		// Each entry is resolved against currentPath rather than szg.dir, so the two must name the
		// same directory.
		File workFile = new File(szg.currentPath + szg.fileSeparator +
		                         wholeList[cnt]);

		if(viewMode != I_ALL) {
		    if(viewMode > 0) {
			int pos;

			// The extension runs from the last "." to the end, so "lib.tar.ZIP" yields ".ZIP",
			// which I_ZIP accepts because the match ignores case; a name with no "." fails every
			// extension filter.
			if((pos = wholeList[cnt].lastIndexOf('.')) >= 0) {
			    // 拡張子を取得
			    String str = (wholeList[cnt].
                                          substring(pos, wholeList[cnt].length()));

			    // 表示モード
			    if(viewMode == I_ZIP) {
				// ZIPのみ
				createDir = str.equalsIgnoreCase(".zip");
			    } else if(viewMode == I_ZIPJAR) {
				// ZIP/jar
				createDir =
				    str.equalsIgnoreCase(".zip") ||
                                    str.equalsIgnoreCase(".jar");
			    } else if(viewMode == I_JAVA) {
				// JAVAのみ
				createDir = str.equalsIgnoreCase(".java");
			    } else if(viewMode == I_CLASS) {
				// CLASSのみ
				createDir = str.equalsIgnoreCase(".class");
			    } else if(viewMode == I_JAVACLASS) {
				// JAVA/CLASS
				createDir =
                                    str.equalsIgnoreCase(".java") ||
                                    str.equalsIgnoreCase(".class");
			    }
                        } else {

                            // 拡張子無し
                            createDir = false;
                        }

			// 対象外でもディレクトリならディレクトリ表示
			if(!createDir && workFile.isDirectory()) {
			    // Directories stay listed under any extension filter so navigation still works.
			    createDir = true;
			}
		    } else {
			/**
			 * 表示モード
			 */
			//  ディレクトリのみ
			if(viewMode == I_DIR &&
			   workFile.isDirectory()) {
			    // ディレクトリ
			    createDir = true;

			} else {
			    // ファイルのみ
			    if(viewMode == I_FILE &&
			       workFile.isFile()) {
				// ファイル
				createDir = true;

			    } else {
				// 作成しない
				createDir = false;
			    }
			}
		    }
		}

		if(createDir) {

		    // 選択ファイルがディレクトリかどうかを判別
		    workFile = new File(szg.currentPath + szg.fileSeparator +
		                        wholeList[cnt]);
		    // Directories get a trailing "/", the marker that selectedFile, downDir and
		    // dirListSort test for.
		    if(workFile.isDirectory()) {

			// ディレクトリの場合は"/"を文字列結合
			dirList[selfDirNum] = new StringBuffer(wholeList[cnt]).append("/").toString();
		    } else {
			// そのままリスト追加
			dirList[selfDirNum] = wholeList[cnt];
		    }
		    selfDirNum++;
		}
	    }
	} else {
	    // In the drive view the current items are taken as they are, then cleared and added back
	    // in sorted order.
	    dirList = szg.mainList.getItems();
	    selfDirNum = dirList.length;

	    if(method != 0) {
		// 元リスト削除
		szg.mainList.removeAll();
	    }
	}

	// Sort
	String[] sortedDirList = dirListSort(dirList, selfDirNum);

	// Names pass through Cp932.toCp932 for display, and selectedFile applies Cp932.toJIS when
	// reading them back.
	for(int cnt = 0; cnt < sortedDirList.length; cnt++) {
	    // 表示切替
	    if(szg.detailView) {
		// 詳細表示
		szg.mainList.add(Cp932.toCp932(getDetailList(sortedDirList[cnt])));
	    } else {
		// 通常表示
		szg.mainList.add(Cp932.toCp932(sortedDirList[cnt]));
	    }
	}

	szg.mainList.setVisible(true);
	setCursor(szg.defaultCursor);
    }

    /**
     * Builds a detail line as "yyyy/MM/dd HH:mm", a space, a five-character size, a space and the
     * name, so each file line with a four-digit year has a 23-character prefix that selectedFile
     * removes. Directory and drive entries are returned unchanged, and a SecurityException while
     * reading attributes falls back to the plain name.
     */
    private String getDetailList(String dirOrFile) {
	String fileName = dirOrFile;
	if(dirOrFile.endsWith("/")) {
	    // ディレクトリの場合は何もしない
	    return dirOrFile;
	}
	if(dirOrFile.endsWith("\\")) {
	    // ドライブの場合は何もしない
	    return dirOrFile;
	}

	String file = szg.currentPath + szg.fileSeparator + dirOrFile;

	try {
	    File entryFile = new File(file);

	    long length = entryFile.length();
	    long time = entryFile.lastModified();

	    // 名前
	    String fileNameStr = new String();
	    byte[] fileNameBytes = new byte [24];

	    int ptrByte = 0;
	    for(int cnt3 = 0; cnt3 < fileName.length(); cnt3++) {
		int asc = fileName.charAt(cnt3);

		if((asc&0xff00) != 0) {
		    // ２バイト文字の場合
		    if(ptrByte >= 24 - 1)
			break;

		    fileNameBytes[ptrByte] =
			(byte)((((asc&0xff00) / 256) & 0xff));
		    ptrByte++;

		    fileNameBytes[ptrByte] =
			(byte)(asc&0xff);
		    ptrByte++;
		} else {
		    // １バイト文字の場合
		    if(ptrByte >= 24)
			break;

		    fileNameBytes[ptrByte] = (byte)asc;
		    ptrByte++;
		}
	    }
	    for(int cnt5 = ptrByte; cnt5 < 24; cnt5++) {
		fileNameBytes[cnt5] = (byte)0x20;
	    }
	    fileNameStr = new String(fileNameBytes);

	    // サイズ
	    String sizeStr = new String();
	    // Sizes below 100000 are right-aligned to five characters. From 100000 up to 9999999 the
	    // size is shown in kilobytes, and above that in megabytes, each as four characters plus a
	    // unit: 150000 bytes gives " 146K" and 52428800 bytes gives "  50M".
	    if(length >= 0 &&
	       length <= 9) {
		// 一桁
		sizeStr = new StringBuffer("    ").append(length).toString();
	    } else if(length >= 10 &&
		      length <= 99) {
		// 二桁
		sizeStr = new StringBuffer("   ").append(length).toString();
	    } else if(length >= 100 &&
		      length <= 999) {
		// 三桁
		sizeStr = new StringBuffer("  ").append(length).toString();
	    } else if(length >= 1000 &&
		      length <= 9999) {
		// 四桁
		sizeStr = new StringBuffer(" ").append(length).toString();
	    } else if(length >= 10000 &&
		      length <= 99999) {
		// 五桁
		sizeStr = String.valueOf(length);
	    } else if(length >= 100000 &&
		      length < 10000000) {
		// 六桁以上
		length = length / 1024;
		sizeStr = new StringBuffer(getNumStr(length)).append("K").toString();
	    } else {
		// それ以外
		length = length / (1024*1024);
		sizeStr = new StringBuffer(getNumStr(length)).append("M").toString();
	    }

	    // 月日
	    Calendar cal =
		new GregorianCalendar(TimeZone.getTimeZone("JST"), szg.locale);
	    // The zone is fixed to the "JST" ID rather than the default zone, and the locale comes
	    // from szg; MONTH is zero-based, hence the +1.
	    cal.setTime(new Date(time));
	    int year = cal.get(Calendar.YEAR);
	    int mon = cal.get(Calendar.MONTH) + 1;
	    int day = cal.get(Calendar.DATE);
	    int hour = cal.get(Calendar.HOUR_OF_DAY);
	    int min = cal.get(Calendar.MINUTE);

	    // Month, day, hour and minute are each zero-padded to two digits, so a value of 5 becomes
	    // "05" and the date-time part always has 16 characters.
	    String timeStr = new StringBuffer().append(year).append("/").toString();

            if(mon >= 10) {
                timeStr = new StringBuffer(timeStr).append(mon).append("/").toString();
	    } else {
		timeStr = new StringBuffer(timeStr).append("0").append(mon).append("/").toString();
	    }
	    if(day >= 10) {
		timeStr = new StringBuffer(timeStr).append(day).append(" ").toString();
	    } else {
                timeStr = new StringBuffer(timeStr).append("0").append(day ).append(" ").toString();
	    }
	    if(hour >= 10) {
		timeStr = new StringBuffer(timeStr).append(hour).append(":").toString();
	    } else {
		timeStr = new StringBuffer(timeStr).append("0").append(hour).append(":").toString();
	    }
	    if(min >= 10) {
		timeStr = new StringBuffer(timeStr).append(min).toString();
	    } else {
		timeStr = new StringBuffer(timeStr).append("0").append(min).toString();
	    }

	    return(new StringBuffer(timeStr).append(" ").
		   append(sizeStr).append(" ").append(fileName).toString());

	} catch(SecurityException secExe) {
	    return dirOrFile;
	}
    }

    /**
     * Right-aligns 0 to 9999 in four characters, so 146 gives " 146"; any other value, negatives
     * included, gives four spaces, which keeps the size field and the detail prefix at a fixed
     * width.
     */
    private String getNumStr(long length) {
	String retStr = "";

	if(length >= 0 &&
	   length <= 9) {
	    // 一桁
	    retStr = new StringBuffer("   ").append(length).toString();
	} else if(length >= 10 &&
		  length <= 99) {
	    // 二桁
	    retStr = new StringBuffer("  ").append(length).toString();
	} else if(length >= 100 &&
		  length <= 999) {
	    // 三桁
	    retStr = new StringBuffer(" ").append(length).toString();
	} else if(length >= 1000 &&
		  length <= 9999) {
	    // 四桁
	    retStr = String.valueOf(length);
	} else {
	    retStr = "    ";
	}
	return retStr;
    }

    /**
     * ソート用Classインナー
     */
    class ListComp implements SmartComp {
	/**
	 * The full name array; comp receives boxed indices into it and compares the names with
	 * String.compareTo, so the order is by char value and case-sensitive.
	 */
	String[] list;

	ListComp(String[] list) {
	    this.list = list;
	}
	public int comp(Object o1, Object o2) {
	    int idx1 = ((Integer)o1).intValue();
	    int idx2 = ((Integer)o2).intValue();

	    return list[idx1].compareTo(list[idx2]);
	}
    }

    /**
     * 表示リストのソートメソッド
     */
    private String[] dirListSort(String[] dirList, int num) {

	// Splits the first num names into directory and file indices, sorts each group by name, and
	// returns directories before files: ["b.txt", "lib/", "a.txt"] gives ["lib/", "a.txt",
	// "b.txt"].
	int dirNum = 0;
	int fileNum = 0;

	String[] returnDirList = new String [num];
	int[] dirPlace = new int [num];
	int[] filePlace = new int [num];

	// ディレクトリ配列とファイル配列を別個に用意する
	for(int cnt = 0; cnt < num; cnt++) {
	    if(dirList[cnt].endsWith("/")) {
		dirPlace[dirNum] = cnt;
		dirNum++;
	    } else {
		filePlace[fileNum] = cnt;
                fileNum++;
            }
        }

	// ディレクトリの並び変え
	Integer[] orgDirPlace = new Integer[dirNum];
	for(int cnt = 0; cnt < dirNum; cnt++) {
	    orgDirPlace[cnt] = new Integer(dirPlace[cnt]);
	}

	ListComp dcomp = new ListComp(dirList);

	// The result is read as positions into orgDirPlace, so dirPlace[destDirPlace[cnt]] maps back
	// to a slot of dirList.
	int[] destDirPlace = SmartSort.sort(SmartSort.Q_I_SORT, orgDirPlace, dcomp);

        // ファイルの並び変え
	Integer[] orgFilePlace = new Integer[fileNum];
	for(int cnt = 0; cnt < fileNum; cnt++) {
	    orgFilePlace[cnt] = new Integer(filePlace[cnt]);
	}

	// A separate comparator over the same array serves the file group.
	ListComp fcomp = new ListComp(dirList);

	int[] destFilePlace = SmartSort.sort(SmartSort.Q_I_SORT, orgFilePlace, fcomp);

        // 最初にディレクトリ
	for(int cnt = 0; cnt < dirNum; cnt++) {
	    returnDirList[cnt] = dirList[dirPlace[destDirPlace[cnt]]];
	}

	// 次にファイル
	for(int cnt = 0; cnt < fileNum; cnt++) {
            returnDirList[cnt + dirNum] = dirList[filePlace[destFilePlace[cnt]]];
        }

        return returnDirList;
    }

    /**
     * Zip/JARリストの更新
     */
    private void zipListUpdate() {

	// 現在選択している項目を取得
	String[] selList = new String[1];
	// Adds the selected entry to zipList as a path relative to baseDirectory, skipping it when
	// baseDirectory plus separator plus an existing item equals the new full path. For example,
	// base "C:\work", currentPath "C:\work\src" and selection "A.java" give the item "src\A.java".
	// The cut after baseLength + 1 relies on upDir keeping currentPath under baseDirectory while
	// the dialog is open.
	String selFile = selectedFile();
	if(selFile == null) {
	    // 選択無し
	    return;
	}
	selList[0] = Cp932.toJIS(selFile);

	// Ｚｉｐ／Ｊａｒリスト取得
	String[] list = szg.zipList.getItems();

	// Visible false
	szg.zipList.setVisible(false);

	if(selList != null) {
	    // 選択項目をZIP/JARリストに追加
	    for(int cnt = 0; cnt < selList.length; cnt++) {
		boolean registered = false;
		String nextEntryName =
		    new StringBuffer(szg.currentPath).append(szg.fileSeparator).
		    append(selList[cnt]).toString();

		// リスト存在
		if(list != null) {
		    for(int registCnt = 0; registCnt < list.length; registCnt++) {
			if(nextEntryName.equals(
                            new StringBuffer(szg.baseDirectory).
                            append(szg.fileSeparator).append(list[registCnt]).toString())) {
			    registered = true;
			    break;
			}
		    }
		}

		if(!registered) {
		    String selectedEntryName = new String();

		    // ベースディレクトリからの相対名
		    int baseLength = szg.baseDirectory.length();
		    selectedEntryName =
			nextEntryName.substring(baseLength + 1, nextEntryName.length());

		    // The stored item is converted with Cp932.toCp932, like the names shown in the main
		    // list.
		    selectedEntryName = Cp932.toCp932(selectedEntryName);
		    szg.zipList.add(selectedEntryName);
		}
	    }
	}
        // Visible true
	szg.zipList.setVisible(true);
    }

    /**
     * Window Listeners
     */
    // クローズイベント処理
    public void windowClosing(WindowEvent we) {
	// プロパティファイルの書き出し
	szg.setProperties();

	// 終了処理
	szg.exit();
    }

    // セットタイトル
    private void setTitleProc() {

        // Every path change goes through here, so baseDirectory follows currentPath until the
        // compression dialog sets setBaseDirectory.
        if(szg.setBaseDirectory == false)
            szg.baseDirectory = szg.currentPath;

	// In the drive-root view currentPath is empty, so the brackets in the title are empty.
	setTitle(new StringBuffer("Smart Zip - [").append(szg.currentPath).append("]").toString());
    }

    /**
     * メニューアイテム再表示
     */
    public void menuItemRefresh(int vMode, int vModeOld) {

	// 標準フォントへ
	if(vModeOld == I_ALL) {
	    // The previous mode's item goes back to the normal font and the new mode's item becomes
	    // bold; a code that matches no branch leaves that side unchanged.
	    szg.allViewItem.setFont(szg.menuFont);

	} else if(vModeOld == I_ZIP) {
	    szg.zipOnlyItem.setFont(szg.menuFont);

	} else if(vModeOld == I_ZIPJAR) {
	    szg.zipJarItem.setFont(szg.menuFont);

	} else if(vModeOld == I_JAVA) {
	    szg.javaOnlyItem.setFont(szg.menuFont);

	} else if(vModeOld == I_CLASS) {
	    szg.classOnlyItem.setFont(szg.menuFont);

	} else if(vModeOld == I_JAVACLASS) {
	    szg.javaClassItem.setFont(szg.menuFont);

	} else if(vModeOld == I_DIR) {
	    szg.dirOnlyItem.setFont(szg.menuFont);

	}  else if(vModeOld == I_FILE) {
	    szg.fileOnlyItem.setFont(szg.menuFont);

	}

	// 太字フォントへ
	if(vMode == I_ALL) {
	    szg.allViewItem.setFont(szg.menuBoldFont);

	} else if(vMode == I_ZIP) {
	    szg.zipOnlyItem.setFont(szg.menuBoldFont);

	} else if(vMode == I_ZIPJAR) {
	    szg.zipJarItem.setFont(szg.menuBoldFont);

	} else if(vMode == I_JAVA) {
	    szg.javaOnlyItem.setFont(szg.menuBoldFont);

	} else if(vMode == I_CLASS) {
	    szg.classOnlyItem.setFont(szg.menuBoldFont);

	} else if(vMode == I_JAVACLASS) {
	    szg.javaClassItem.setFont(szg.menuBoldFont);

	} else if(vMode == I_DIR) {
	    szg.dirOnlyItem.setFont(szg.menuBoldFont);

	} else if(vMode == I_FILE) {
	    szg.fileOnlyItem.setFont(szg.menuBoldFont);

	}
    }

    // 未使用のイベント
    public void windowClosed(WindowEvent we) {}
    public void windowDeiconified(WindowEvent we) {}
    public void windowIconified(WindowEvent we) {}
    public void windowActivated(WindowEvent we) {}
    public void windowDeactivated(WindowEvent we) {}
    public void windowOpened(WindowEvent we) {}

    /**
    * ファイルオープンメソッド
    */
    private void fileView(String textFile) {
        // Opens only regular files smaller than 30000 bytes; a larger or negative size gives
        // FILE_SIZE_ILLEGAL, and a directory does nothing.
        File file = new File(textFile);

        // テキスト：数キロ（３０Ｋ）
        if(file.isFile()) {
            int size = (int)file.length();

            if(size < 0 ||
               size >= 30000) {

               szg.errorDialogShow(szg.FILE_SIZE_ILLEGAL);
               return;
            }

            try {
                // ファイルを開く
                FileInputStream fis = new FileInputStream(file);

                if(fis == null) {
                    return;
                }

                // The file is read into one buffer of its length, then SmartTextChange detects its
                // text properties and converts the bytes.
                byte byteArray[] = new byte [size];
                fis.read(byteArray, 0, size);
                fis.close();

                // 自動判別
                szg.textProperties =
                    SmartTextChange.getTextProperties(byteArray);

                // テキスト変換
                byte[] body =
                    SmartTextChange.changeText(byteArray);

                String bodyStr;
                // In English mode the converted bytes are decoded with the platform default
                // charset; otherwise the detected encoding name is used, with the default as
                // fallback when the name is null or not supported.
                if(szg.lang == SmartZipGUI.LANG_EN) {
                    bodyStr = new String(body);
                } else {
                    // 判別したエンコーディングで文字列化
                    String cod = szg.textProperties.encString;
                    if(cod == null) {
                        bodyStr = new String(body);
                    } else {
                        try {
                            bodyStr = new String(body, cod);
                        } catch(UnsupportedEncodingException uee) {
                            bodyStr = new String(body);
                        }
                    }
                }
                // textFileName keeps the opened path, whereas the new-file command leaves it empty
                // and passes option 0 instead of 1.
                szg.textFileName = textFile;

                // テキスト編集画面
                szg.textDialogShow(bodyStr,
                                    1,
                                    textFile);

            } catch(IOException ioe) {

                // 例外処理
                szg.errorDialogShow(szg.FILE_SIZE_ILLEGAL);
            }
        }
    }

    /**
     * ターゲットビューメソッド
     */
    private void targetView() {

        String selFile = selectedFile();

        // 非選択
        if(selFile == null) {
            return;
        }

	String targetFile;
        // The name is joined without a separator when currentPath already ends with one, as the
        // root "/" does.
        if(szg.currentPath.endsWith(szg.fileSeparator)) {
            targetFile =
                new StringBuffer(szg.currentPath).append(selFile).toString();
        } else {
            targetFile =
                new StringBuffer(szg.currentPath).append(szg.fileSeparator).
                append(selFile).toString();
        }

	// アクション
        int action = szg.fileExtCheck(targetFile);

	// fileExtCheck decides by the name: 1 opens the file as text, 2 lists it as an archive, and
	// any other result does nothing.
	if(action == 1) {
	    fileView(targetFile);

        } else if(action == 2) {
            // 一覧表示

            SmartZip szip = new SmartZip(szg.currentPath, selFile);
            setCursor(szg.waitCursor);
            String[] lists = szip.getLists();

            szg.listingDialogShow(szip, lists, selFile);
            setCursor(szg.defaultCursor);
        }
    }

    /**
     * Splits dir plus separator plus file into parts of the given size with FileDivide.
     * getDivideName yields the part names before divide runs, and a null there stops without
     * dividing. On success the part names are shown one per line in the text dialog with option 5;
     * on failure DIVIDE_FAULT is shown. Anything other than a regular file is ignored.
     */
    private void fileDivide(int fdSize, String dir, String file) {
        String selFile = dir + szg.fileSeparator + file;
        File divFile = new File(selFile);

        if(!divFile.isFile()) {
            return;
        }

        int fileLength = (int)divFile.length();

        if(fileLength < 0) {
            return;
        }

        FileDivide fd = new FileDivide(dir, file);
        fd.setDivideOpt(fdSize);
        String[] divName = fd.getDivideName();

        if(divName == null) {
            return;
        } else {
            boolean divOK = false;

            setCursor(szg.waitCursor);
            divOK = fd.divide();
            setCursor(szg.defaultCursor);
	    if(divOK) {
		StringBuffer bfr = new StringBuffer();
		for(int cnt = 0; cnt < divName.length; cnt++) {
		    bfr.append(divName[cnt]).append(szg.lineSeparator);
		}
		String fileList = new String(bfr);

		szg.textDialogShow(fileList, 5, selFile);
	    } else {
		szg.errorDialogShow(szg.DIVIDE_FAULT);
	    }
        }
    }

    /**
     * Asks for confirmation with kind 4, naming the file that getRestoreName yields, and keeps the
     * selected ".001" name in szg.restoreFileName; a null restore name does nothing.
     */
    private void fileRestore(String currentPath, String file) {
        FileDivide fd = new FileDivide(currentPath, file);

        String restoredFile = fd.getRestoreName();
        if(restoredFile != null) {
            szg.restoreFileName = file;

            szg.confirmDialogShow(4,
                                  restoredFile);
	}
    }

    /**
     * 選択ファイル取得メソッド, JIS変換
     */
    private String selectedFile() {

        // 選択ファイルを取得
        String selFile = szg.mainList.getSelectedItem();

        // Returns null when nothing is selected; otherwise the item is converted with Cp932.toJIS.
        if(selFile == null) {
            return null;
        } else {
            // JISコード変換
            selFile = Cp932.toJIS(selFile);

            // Directory and drive names return before the detail-view cut, because getDetailList
            // leaves them without a prefix.
            if(selFile.endsWith("/") ||
               selFile.endsWith("\\")) {
                // ディレクトリ
                return selFile;
            }
            // In detail view the 23-byte date and size prefix is dropped, so "yyyy/MM/dd HH:mm
            // 146K A.java" becomes "A.java"; the cut counts bytes of the platform encoding, and
            // the prefix is made only of single-byte characters.
            if(szg.detailView) {
                byte[] selFileBytes = selFile.getBytes();
                selFile = new String(selFileBytes, 23,
                                     selFileBytes.length - 23);
            }
        }
        return selFile;
    }
}
