package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

/** Turns a throwable into its stack-trace text, and fills log extras. */
public class ExceptionFormatter {

    public static String format(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }

    /** Puts the pair into map, skipping null keys and values. */
    public static void put(Map<String, String> map, String key, String value) {
        if (map != null && key != null && value != null) {
            map.put(key, value);
        }
    }
}
