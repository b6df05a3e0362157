/*
 * Static helpers that delete one path, delete a directory tree from the bottom up, and list every
 * path under a directory in depth-first order.
 */
package com.syrovel.io;

import java.io.File;
import java.util.Vector;

public class FileOperation {
	//
	static final boolean DEBUG = false;		// デバッグモード
	//
	public static boolean deleteFile(String fName) {
		File file = new File(fName);
		boolean flg = file.delete();
		//
		return flg;	// delete result
	}
	//
	// ファイルの削除・補助機能
	// ファイル・ディレクトリ (サプディレクトリ) を削除
	// 引数：削除するディレクトリ名
	// return: true : success   false : failer
	//
	public static boolean deleteAll(String dName) {

		boolean flg = true;

		File dir = new File(dName);
		String list[] = dir.list();		// ディレクトリ一覧を取得
		// A null listing means the path is not a directory or could not be read, so it is deleted
		// as a file.
		if (list == null) {
			// ファイルの場合
			flg = dir.delete();
			return flg;
		}
		if (list.length == 0) {
			flg = dir.delete();
			return flg;
		}
		// Children go first because File.delete fails on a non-empty directory. A failure is
		// recorded and the loop continues, so false means at least one entry remained.
		for(int i=0; i<list.length; i++) {
			String dirName = dName + File.separator + list[i];
			File subDir = new File(dirName);
			if (subDir.isDirectory()) {
				if (deleteAll(dirName)) {	// サブディレクトリ
				} else {
					flg = false;
				}
			} else {
				// ファイル
				boolean fl = subDir.delete();
				if (!fl) flg = false;
			}
		}
		boolean fl = dir.delete();
		if (!fl) flg = false;

		return flg;
	}
	//
	// ディレクトリ以下の全ファイル・ディレクトリを一覧する
	// accept: ディレクトリ名
	// return:  String[] ファイル一覧
	//			 String[0]の場合はファイル無し。
	//			 null の場合は何かエラー発生
	//
	public static String[] listAll(String dName) {

		File dir = new File(dName);
		Vector dv = new Vector();		// ディレクトリ一覧を保存
		String da[];			// 返却ディレクトリ一覧

		String list[] = dir.list();		// ディレクトリ一覧を取得
		// Null signals an unreadable path; an empty directory returns its empty listing.
		if (list == null) {
			return null;			// システムエラー
		}
		if (list.length == 0) {
			return list;			// 空の配列
		}
		for(int i=0; i<list.length; i++) {
			String dirName = dName + File.separator + list[i];
			File subDir = new File(dirName);
			// Each entry is added before its contents, so a directory comes before its children: d
			// holding a/b gives "d/a", then "d/a/b".
			dv.addElement(dirName);
			if (subDir.isDirectory()) {
				String[] nList = listAll(dirName);
				if (nList != null) {			// 配列が存在した場合追加
					for (int j=0; j<nList.length; j++) {
						dv.addElement(nList[j]);
					}
				}
			}
		}
		da = new String[dv.size()];
		for (int i=0; i<da.length; i++) {
			da[i] = (String)dv.elementAt(i);
		}
		return da;
	}

}
