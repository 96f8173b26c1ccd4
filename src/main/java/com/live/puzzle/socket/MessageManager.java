/*
 * Keeps one process-wide socket.io connection for the live quiz and turns its events into
 * MessageEvent posts on the default EventBus. init creates the socket, registers every listener
 * and then connects, and the connect listener logs in with the API token. Question, answer, winner
 * and live-end payloads are mapped with Gson onto model objects, while status and fail payloads
 * are read directly. Outgoing answers and status requests go through emit, which drops them when
 * disconnected but still sends a line to the log uploader. release tears the socket down so init
 * can run again.
 */
package com.live.puzzle.socket;

import com.google.gson.Gson;
import com.live.puzzle.http.BaseManager;
import com.live.puzzle.http.UserManager;
import com.live.puzzle.model.Answer;
import com.live.puzzle.model.LiveEnd;
import com.live.puzzle.model.Question;
import com.live.puzzle.model.Winner;
import com.live.puzzle.model.WinnerData;

import java.net.URISyntaxException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import io.socket.client.Ack;
import unnamed.AliLogUploader;
import unnamed.DebugLog;
import io.socket.emitter.Emitter;
import org.greenrobot.eventbus.EventBus;
import unnamed.HttpResponse;
import unnamed.JsonUtils;
import io.socket.client.Socket;
import io.socket.client.IO;
import unnamed.ToastUtils;

public class MessageManager {

    /**
     * Fail code that shows a re-login toast instead of posting an event.
     */
    public static final int ERR_CODE_LOGIN_FAILED = 1;

    private static MessageManager INSTANCE = new MessageManager();

    private MessageManager() {

    }

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    private Socket mSocket;
    private String mUrl = null;

    public void init(String url) {
        DebugLog.log(new Object[]{"message", "MessageManager init:" + url});
        AliLogUploader.getInstance().log("puzzle", null, "MessageManager init");

        mUrl = url;
        try {
            // On a malformed URL the method returns after printing the trace. mUrl keeps the new
            // value, mSocket keeps its old one, and no listeners are added.
            mSocket = IO.socket(mUrl);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }
        // Listeners must be attached before connect, or the connect event that sends login could
        // fire with no handler.
        initListener();
        mSocket.connect();
    }

    public boolean isAlive() {
        return mSocket != null && mSocket.connected();
    }

    static int rand = 0;

    /**
     * Disconnects and then removes every listener. Nulling mSocket makes isAlive false, so later
     * emits are dropped until init runs again.
     */
    public void release() {
        AliLogUploader.getInstance().log("puzzle", null, "MessageManager release");
        if (mSocket != null) {
            mSocket.disconnect();
            mSocket.off();
        }
        mUrl = null;
        mSocket = null;
    }

    /**
     * This overload sends only when connected and, unlike the other two, writes nothing to the log
     * uploader.
     */
    public void emit(String event, Object arg, Ack ack) {
        if (isAlive()) {
            mSocket.emit(event, arg, ack);
        }
    }

    /**
     * The log line is written even when the event was dropped. Its first field re-checks isAlive,
     * so a dropped event logs as "MessageManager socket emit: false, answer, ...".
     */
    public void emit(String event, Object arg) {
        if (isAlive()) {
            mSocket.emit(event, arg);
        }
        // the login payload is the api token and must not reach the log
        String loggedArg = "login".equals(event) ? "***" : JsonUtils.toJson(arg);
        AliLogUploader.getInstance().log("puzzle", null, String.format("MessageManager socket emit: %s, %s, %s",
                isAlive() ? true : false, event, loggedArg));
    }

    /**
     * Sends the event with an empty varargs array, that is with no payload, and logs it with the
     * same connected flag as the overload above.
     */
    public void emit(String event) {
        if (isAlive()) {
            mSocket.emit(event, new Object[0]);
        }
        AliLogUploader.getInstance().log("puzzle", null, String.format("MessageManager socket emit: %s, %s",
                isAlive() ? true : false, event));
    }

    private void initListener() {
        mSocket.on("connect", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                DebugLog.log(new Object[]{"message", "connect"});
                AliLogUploader.getInstance().log("puzzle", null, "MessageManager socket EVENT_CONNECT");
                // Login is sent from the connect handler, so it goes out each time this event
                // fires.
                emit("login", BaseManager.getApiToken());
            }
        }).on("disconnect", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                AliLogUploader.getInstance().log("puzzle", null, "MessageManager socket EVENT_DISCONNECT");
                DebugLog.log(new Object[]{"message", "disconnect"});
            }
        });

        mSocket.on("logined", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                AliLogUploader.getInstance().log("puzzle", null, "MessageManager socket logined");
                DebugLog.log(new Object[]{"message", "logined"});
            }
        });

        mSocket.on("reconnect", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                DebugLog.log(new Object[]{"message", "reconnect"});
                // Subscribers learn about a restored connection only through this event; the
                // payload is not read.
                MessageEvent messageEvent = new MessageEvent("reconnect");
                EventBus.getDefault().post(messageEvent);
                AliLogUploader.getInstance().log("puzzle", null, "MessageManager socket EVENT_RECONNECT");
            }
        });

        mSocket.on("error", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                DebugLog.log(new Object[]{"message", "error"});
                // Socket errors are forwarded with no details; args is not read.
                MessageEvent messageEvent = new MessageEvent("error");
                EventBus.getDefault().post(messageEvent);
                AliLogUploader.getInstance().log("puzzle", null, "MessageManager socket EVENT_ERROR");
            }
        });

        mSocket.on("liveEnd", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                DebugLog.log(new Object[]{"message", "liveEnd"});
                JSONObject response = (JSONObject) args[0];

                Gson gson = new Gson();
                // The JSON object is turned back into text so Gson can map it onto LiveEnd; the
                // same round trip is used for the other object payloads below.
                LiveEnd liveEnd = gson.fromJson(response.toString(), LiveEnd.class);
                MessageEvent messageEvent = new MessageEvent("liveEnd");
                messageEvent.liveEnd = liveEnd;
                EventBus.getDefault().post(messageEvent);

                AliLogUploader.getInstance().log("puzzle", null, "MessageManager socket liveEnd");
            }
        });

        mSocket.on("showQuestion", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                DebugLog.log(new Object[]{"message", "showQuestion"});
                try {
                    JSONObject response = (JSONObject) args[0];

                    Gson gson = new Gson();
                    // Parsing failures are caught, so a bad question leaves only a log line with
                    // the raw payload and no event is posted.
                    Question question = gson.fromJson(response.toString(), Question.class);
                    MessageEvent messageEvent = new MessageEvent("showQuestion");
                    messageEvent.question = question;
                    EventBus.getDefault().post(messageEvent);

                    AliLogUploader.getInstance().log("puzzle", null, "MessageManager socket showQuestion:" + args[0].toString());
                } catch (Exception e) {
                    AliLogUploader.getInstance().log("puzzle", null, "MessageManager socket showQuestion exception:" + args[0].toString());
                }

            }
        });

        mSocket.on("showAnswer", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                DebugLog.log(new Object[]{"message", "showAnswer"});
                try {
                    JSONObject response = (JSONObject) args[0];

                    Gson gson = new Gson();
                    // Gson sets Answer fields directly, so optionList stays unset here and is
                    // filled lazily by Answer.getOptionList from the options text.
                    Answer answer = gson.fromJson(response.toString(), Answer.class);
                    MessageEvent messageEvent = new MessageEvent("showAnswer");
                    messageEvent.answer = answer;
                    EventBus.getDefault().post(messageEvent);

                    AliLogUploader.getInstance().log("puzzle", null, "MessageManager socket showAnswer:" + args[0].toString());
                } catch (Exception e) {
                    AliLogUploader.getInstance().log("puzzle", null, "MessageManager socket showAnswer exception:" + args[0].toString());
                }

            }
        });

        mSocket.on("showWinner", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                DebugLog.log(new Object[]{"message", "showWinner"});

                AliLogUploader.getInstance().log("puzzle", null, "MessageManager socket showWinner");
                try {
                    JSONObject response = (JSONObject) args[0];

                    Gson gson = new Gson();
                    WinnerData winnerData = gson.fromJson(response.toString(), WinnerData.class);

                    // A null wins list skips the loop, and the data is posted unchanged.
                    List<Winner> winnerList = winnerData.getWins();
                    if (winnerList != null)
                        for (int i = 0; i < winnerList.size(); i++) {
                            Winner winner = winnerList.get(i);
                            // Rows alternate item types by index: 0, 1, 0, 1 and so on.
                            winner.setItemType(i % 2);
                            // If the payload has no myWin of its own, the first winner whose user
                            // id matches the logged-in user becomes myWin. Winners without a user,
                            // or invalid local user data, never match. Example: wins with user ids
                            // 5, 9, 9 and current user 9 give myWin the entry at index 1, with
                            // item type 1.
                            if (winnerData.getMyWin() == null
                                    && winner.getUser() != null && UserManager.getIns().isUserDataValid()
                                    && winner.getUser().getUserId() == UserManager.getIns().getUser().getUserId()) {
                                winnerData.setMyWin(winner);
                            }
                        }

                    MessageEvent messageEvent = new MessageEvent("showWinner");
                    messageEvent.winnerData = winnerData;
                    EventBus.getDefault().post(messageEvent);
                } catch (Exception e) {
                    // malformed winner payloads are ignored
                }

            }
        });

        mSocket.on("status", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                DebugLog.log(new Object[]{"message", "status"});
                try {
                    // The socket event is status, but subscribers see the action totalLive.
                    // args[0] must be an Integer, which is widened to the long count. Any other
                    // type throws ClassCastException, which is caught and logged.
                    MessageEvent messageEvent = new MessageEvent("totalLive");
                    messageEvent.count = (Integer) args[0];
                    EventBus.getDefault().post(messageEvent);

                    AliLogUploader.getInstance().log("puzzle", null, "MessageManager socket status:" + args[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    AliLogUploader.getInstance().log("puzzle", null, "MessageManager socket status exception:" + args[0]);
                }

            }
        });

        mSocket.on("fail", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                DebugLog.log(new Object[]{"message", "fail"});
                try {
                    JSONObject response = (JSONObject) args[0];

                    // A missing code or msg field makes getInt or getString throw, and the catch
                    // logs the payload instead.
                    int errCode = response.getInt("code");
                    // Code 1 only shows a toast. Codes 11, 12, 13, 21 and 31 post a fail event
                    // carrying the server's msg. Every other code produces no event, and every
                    // path that gets this far logs the payload.
                    if (ERR_CODE_LOGIN_FAILED == errCode) {
                        ToastUtils.show("请退出重新登录");
                    } else if (11 == errCode || 12 == errCode || 13 == errCode || 21 == errCode || 31 == errCode) {
                        MessageEvent messageEvent = new MessageEvent("fail");
                        String msg = response.getString("msg");
                        messageEvent.msg = msg;
                        EventBus.getDefault().post(messageEvent);
                    }
                    AliLogUploader.getInstance().log("puzzle", null, "MessageManager socket fail:" + args[0].toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    AliLogUploader.getInstance().log("puzzle", null, "MessageManager socket fail exception:" + args[0].toString());
                }

            }
        });
    }

    /**
     * Sends the chosen option for a question as an answer event. Like every emit with a payload,
     * it is dropped when disconnected but still logged.
     */
    public void doAnswer(int questionId, int option) {
        HttpResponse response = new HttpResponse();
        try {
            response.putNumber("questionId", questionId);
            response.putNumber("option", option);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        emit("answer", response);
    }

    /**
     * Emits a bare status event with no payload through the logging overload.
     */
    public void refreshStatus() {
        emit("status");
    }

    /**
     * One event type serves every action. Each listener sets action plus the single field for its
     * payload and leaves the others null or zero, so subscribers must branch on action before
     * reading a field.
     */
    public static class MessageEvent {

        public String action;
        public Question question;
        public Answer answer;
        public WinnerData winnerData;
        public LiveEnd liveEnd;
        public long showTime;
        public long count;
        public String msg;

        public MessageEvent(String action) {
            this.action = action;
        }
    }

}
