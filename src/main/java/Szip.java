/*
 * Reads the flags: "-C" turns off the GUI and "-NO_EXIT" sets no-exit, then builds SmartZipGUI
 * with both.
 */
import com.syrovel.szip.SmartZipGUI;

public class Szip {
    public static void main(String s[]) {
		boolean gui = true;
		boolean noExit = false;
		for (int i=0; i<s.length; i++) {
		    if (s[i].equals("-C")) { gui = false; }
		    if (s[i].equals("-NO_EXIT")) { noExit = true; }
		}
		new SmartZipGUI(gui, noExit);
	}
}
