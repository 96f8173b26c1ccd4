package server;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Push in the stand-in for the app's back end (BackendServer): the taps on push messages that the app
 * reports (user and push id), kept in memory. No message is sent from here: the push SDKs' stand-ins
 * (cn.jpush, com.xiaomi.mipush) register nothing.
 */
public class Push {

    /** The reported taps, each "user id:push id". */
    private final List<String> clicks = new CopyOnWriteArrayList<>();

    Push(BackendServer server) {
        server.route("POST", "keapi\\.(service|staging)\\.example/push/android/push/click", this::click);
    }

    /** POST /push/android/push/click (user_id, push_id): keeps the tap; {code, msg, data: true}. */
    private BackendServer.Reply click(BackendServer.Call call) {
        clicks.add(call.param("user_id") + ":" + call.param("push_id"));
        return BackendServer.Reply.coded(1, "", true);
    }
}
