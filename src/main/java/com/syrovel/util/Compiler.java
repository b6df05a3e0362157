/*
 * Compiles one Java source file in-process with sun.tools.javac.Main and returns the compiler's
 * messages as a string. The constructor gives javac an ErrorOut stream, which appends every byte
 * written to it to the owning Compiler's errSB. compile replaces that buffer before each run, so
 * only that run's messages come back.
 */
package com.syrovel.util;

import java.io.IOException;
import java.io.OutputStream;

import sun.tools.javac.Main;

/** sun.tools.javac を呼び出すコンパイラクラス。
 */
public class Compiler {
	Main compMain;
	StringBuffer errSB;

	static class ErrorOut extends OutputStream {
		private Compiler owner;

		@Override
		public void close() throws IOException {
		}

		@Override
		public void flush() throws IOException {
		}

		@Override
		public void write(byte[] b) throws IOException {
			owner.errSB.append(new String(b));
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			owner.errSB.append(new String(b, off, len));
		}

		@Override
		public void write(int b) throws IOException {
			byte[] bb = new byte[1];
			bb[0] = (byte) b;
			write(bb);
		}

		ErrorOut(Compiler p) {
			super();
			owner = p;
		}
	}

	public Compiler() {
		ErrorOut eo = new ErrorOut(this);
		compMain = new Main(eo, null);
	}

	/**
	 * Lets callers check that sun.tools.javac.Main loads before creating a Compiler, whose
	 * constructor needs that class.
	 */
	public static boolean isInclude() {
		try {
			if (Class.forName("sun.tools.javac.Main") != null) {
				return true;
			} else {
				return false;
			}
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	public String compile(String fn) {
		errSB = new StringBuffer();
		String[] arg = new String[1];
		arg[0] = fn;
		compMain.compile(arg);
		return new String(errSB);
	}
}
