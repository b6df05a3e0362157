/*
 * Stand-in for sun.tools.javac.Main, the compiler class of the old JDK
 * (JDK 1.1 to 1.2), which no JDK or package holds today.  It is not that
 * compiler: it keeps only the two members com.syrovel.util.Compiler calls and
 * hands the work on to the JDK's own compiler (javax.tools), writing all of
 * its messages to the given stream and the .class files beside the sources.
 */
package sun.tools.javac;

import java.io.OutputStream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

public class Main {
    private final OutputStream out;

    public Main(OutputStream out, String program) {
        this.out = out;
    }

    public boolean compile(String[] argv) {
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        return javac.run(null, out, out, argv) == 0;
    }
}
