/*
 * Classifies network failures by walking an exception's cause chain, and turns throwables into
 * stack-trace text or a crash file. isStatus406 calls getHttpStatusCode at each link of the chain,
 * while the other checks test exception types or message text.
 */
package unnamed;

import com.vallenix.android.common.data.PhoneInfo;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.network.exception.RequestAbortedException;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

public class ExceptionUtils {
    public static int getHttpStatusCode(Throwable e) {
        // Returns -1 for null or for any exception other than HttpStatusException, so the result
        // cannot be mistaken for a real status.
        if (e == null || !(e instanceof HttpStatusException)) {
            return -1;
        }
        return ((HttpStatusException) e).getStatusCode();
    }

    public static boolean isStatus406(Throwable e) {
        if (e == null) {
            return false;
        }
        // Wrapped failures count too: a 406 HttpStatusException found as the cause of another
        // exception still returns true.
        while (e != null) {
            if (getHttpStatusCode(e) == 406) {
                return true;
            }
            e = e.getCause();
        }
        return false;
    }

    public static boolean isTimeout(Throwable e) {
        if (e == null) {
            return false;
        }
        while (e != null) {
            if (e instanceof SocketTimeoutException) {
                return true;
            }
            if (e instanceof ConnectTimeoutException) {
                return true;
            }
            e = e.getCause();
        }
        return false;
    }

    public static boolean isConnectionAborted(Throwable e) {
        // Only the outermost exception is type-checked, so a non-IOException returns false even if
        // an IOException lies deeper in its chain.
        if (e == null || !(e instanceof IOException)) {
            return false;
        }
        if (e instanceof RequestAbortedException) {
            return true;
        }
        while (e != null) {
            // A "Socket closed" message counts only on a SocketException, while the two checks
            // below match their text on any exception in the chain.
            if (!(!(e instanceof SocketException) || e.getMessage() == null || !e.getMessage().contains("Socket closed"))) {
                return true;
            }
            if (!(e.getMessage() == null || !e.getMessage().contains("Connection already shutdown"))) {
                return true;
            }
            if (!(e.getMessage() == null || !e.getMessage().contains("aborted"))) {
                return true;
            }
            e = e.getCause();
        }
        return false;
    }

    public static String getStackTraceString(Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw, true));
        return sw.toString();
    }

    public static void saveCrashLog(Throwable t) {
        // Every exception is swallowed, including the NullPointerException from a null t, so a
        // failed write leaves no file and the caller sees no error.
        try {
            // The content is a timestamp, device info as JSON, the exception class name and then
            // the full stack trace, written to crash.txt in the storage directory.
            String now = DateFormatter.formatChineseDateTime(System.currentTimeMillis());
            StringBuilder content = new StringBuilder(now)
                    .append("\n")
                    .append(PhoneInfo.build().writeJson())
                    .append("\n")
                    .append("exception_type: " + t.getClass().getCanonicalName())
                    .append("\n")
                    .append("\n")
                    .append(getStackTraceString(t))
                    .append("\n");

            FileUtils2.writeFile(new File(EnvironmentInfo.getInstance().getStorageDir(), "crash.txt"), content.toString());
        } catch (Exception ignore) {
        }
    }
}
