// Backend stand-in for the app: a small replacement of the app's server, which can't be had.
// This file: the server's log. Every line goes to stdout and, when server.log is set, is also
// appended to that file and flushed at once (tests read lines such as the SMS codes back from it).
package server;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

final class Log {
    private static final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
    private static Writer file;

    private Log() {
    }

    static void open(String path) throws IOException {
        if (path != null && !path.isEmpty()) {
            file = new OutputStreamWriter(new FileOutputStream(path, true), StandardCharsets.UTF_8);
        }
    }

    static synchronized void line(String text) {
        out.println(text);
        if (file != null) {
            try {
                file.write(text + "\n");
                file.flush();
            } catch (IOException e) {
                out.println("log file: " + e);
            }
        }
    }
}
