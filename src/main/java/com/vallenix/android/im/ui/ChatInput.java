/*
 * Builds the whole panel in code and passes the user's actions to ChatView: send taps, the start,
 * stop or cancel of voice recording, picker and camera requests, and throttled typing indicators.
 * inputMode is the one state that decides which controls show. setInputMode, the two enable
 * setters and setSilenceState change it and then call updateViews, which derives the visibility of
 * each control from it and the two enable flags. setChatView must be called before the buttons do
 * anything, and setGroupInfo with a non-null id plus setDelegate before a typed "@" asks for a
 * member.
 */
package com.vallenix.android.im.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ChatView;

/**
 * The input panel under the chat: text with send, a voice button (hold to record, slide up to
 * cancel) and a panel for pictures, photos and files. The voice and media parts are shown only
 * where they are enabled; a muted user sees the mute text instead of the input.
 */
public class ChatInput extends LinearLayout {

    /**
     * NONE shows only the input row and TEXT the same row with the field focused. VOICE swaps the
     * field for the hold-to-talk button, and MORE also opens the media panel.
     */
    public enum InputMode {
        NONE, TEXT, VOICE, MORE
    }

    /** Asked when "@" is typed in a group chat. */
    public interface Delegate {
        void onAtMemberRequested();
    }

    /**
     * A first keystroke always sends an indicator, since lastTypingTime starts at 0. After one is
     * sent at time t, keystrokes up to t+3000 ms send nothing, and the first one after that sends
     * again.
     */
    private static final long TYPING_INTERVAL_MS = 3000;

    private ChatView chatView;
    private Delegate delegate;
    private InputMode inputMode = InputMode.NONE;

    private LinearLayout inputRow;
    private Button voiceToggle;
    private EditText editText;
    private Button voiceButton;
    private Button moreButton;
    private Button sendButton;
    private LinearLayout morePanel;
    private TextView silenceView;

    /**
     * Gates MORE: when false, MORE turns into NONE and the "+" button is never shown.
     */
    private boolean advancedInputEnabled = false;
    /**
     * Gates VOICE: when false, VOICE turns into TEXT and the voice toggle is hidden.
     */
    private boolean extraInputEnabled = false;
    private String groupId;
    private String nameCard;
    private long lastTypingTime = 0;
    /**
     * Set by each MOVE during a press and read on UP.
     */
    private boolean cancelRecord = false;

    /**
     * Posted by setSilenceState to lift a timed mute. It is removed before each new mute and on
     * detach, so an earlier timer cannot end a later mute early.
     */
    private final Runnable silenceEnd = new Runnable() {
        @Override
        public void run() {
            setSilenceState(null, 0L);
        }
    };

    public ChatInput(Context context) {
        super(context);
        init(context);
    }

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#F7F7F7"));

        inputRow = new LinearLayout(context);
        inputRow.setOrientation(HORIZONTAL);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        inputRow.setPadding(dp(6), dp(6), dp(6), dp(6));
        addView(inputRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        voiceToggle = new Button(context);
        voiceToggle.setText("语音");
        voiceToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between voice and text; setInputMode turns VOICE back into TEXT when
                // voice is disabled.
                setInputMode(inputMode == InputMode.VOICE ? InputMode.TEXT : InputMode.VOICE);
            }
        });
        inputRow.addView(voiceToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setMaxLines(4);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // count == 1 with before == 0 means exactly one character was inserted, so pasting
            // "@x" or deleting back to an "@" does not ask for a member.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A single "@" typed in a group chat asks for the member to call.
                if (groupId != null && delegate != null && count == 1 && before == 0
                        && s.charAt(start) == '@') {
                    // The typed "@" stays: the chosen name is inserted right after it.
                    post(new Runnable() {
                        // Running later, outside the TextWatcher callback, lets the delegate
                        // change the text without editing it during a change notification.
                        @Override
                        public void run() {
                            delegate.onAtMemberRequested();
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, so send and "+" swap as soon as the field turns empty or
                // non-empty.
                updateSendButton();
                // Empty text, such as after the field is cleared, sends no indicator.
                if (s.length() > 0 && chatView != null) {
                    long now = System.currentTimeMillis();
                    if (now - lastTypingTime > TYPING_INTERVAL_MS) {
                        lastTypingTime = now;
                        chatView.sendTypingIndicator();
                    }
                }
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A tap that focuses the field switches to TEXT and closes voice or media.
                // hideKeyboard clears focus, so the next tap gains it again and fires this once
                // more.
                if (hasFocus) {
                    setInputMode(InputMode.TEXT);
                }
            }
        });
        inputRow.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        voiceButton = new Button(context);
        voiceButton.setText("按住 说话");
        voiceButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onVoiceTouch(event);
            }
        });
        inputRow.addView(voiceButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        moreButton = new Button(context);
        moreButton.setText("+");
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // "+" toggles the media panel, going to NONE when it closes.
                setInputMode(inputMode == InputMode.MORE ? InputMode.NONE : InputMode.MORE);
            }
        });
        inputRow.addView(moreButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        sendButton = new Button(context);
        sendButton.setText("发送");
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text of only whitespace is not sent.
                if (chatView != null && editText.getText().toString().trim().length() > 0) {
                    chatView.sendTextMessage();
                }
            }
        });
        inputRow.addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        morePanel = new LinearLayout(context);
        morePanel.setOrientation(HORIZONTAL);
        morePanel.setPadding(dp(6), dp(6), dp(6), dp(6));
        addMoreAction(context, "图片", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatView != null) {
                    chatView.openImagePicker();
                }
            }
        });
        addMoreAction(context, "拍照", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatView != null) {
                    chatView.openCamera();
                }
            }
        });
        addMoreAction(context, "文件", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatView != null) {
                    chatView.openFilePicker();
                }
            }
        });
        addView(morePanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        silenceView = new TextView(context);
        silenceView.setGravity(Gravity.CENTER);
        silenceView.setPadding(dp(10), dp(14), dp(10), dp(14));
        silenceView.setTextColor(Color.GRAY);
        addView(silenceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        silenceView.setVisibility(GONE);

        updateViews();
    }

    private void addMoreAction(Context context, String label, OnClickListener listener) {
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(listener);
        morePanel.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /** Down starts recording; up sends it, or cancels it when the finger left the button upwards. */
    private boolean onVoiceTouch(MotionEvent event) {
        // Without a ChatView the touch is not consumed and no recording starts.
        if (chatView == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelRecord = false;
                voiceButton.setText("松开 结束");
                chatView.startVoiceRecord();
                break;
            case MotionEvent.ACTION_MOVE:
                // getY is measured from the button's top, so it is negative above it. At density 2
                // the finger must be more than 100 px above the top to cancel, and moving back
                // below turns cancel off again.
                cancelRecord = event.getY() < -dp(50);
                voiceButton.setText(cancelRecord ? "松开 取消" : "松开 结束");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                voiceButton.setText("按住 说话");
                // CANCEL, as when a parent takes over the gesture, always discards the recording.
                if (cancelRecord || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    chatView.cancelVoiceRecord();
                } else {
                    chatView.stopVoiceRecord();
                }
                break;
        }
        // Consuming DOWN is what makes the view receive the later MOVE and UP events.
        return true;
    }

    public void setChatView(ChatView chatView) {
        this.chatView = chatView;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** The group chat this panel writes to, and the user's name card in it. */
    public void setGroupInfo(String groupId, String nameCard) {
        this.groupId = groupId;
        this.nameCard = nameCard;
    }

    public String getNameCard() {
        return nameCard;
    }

    public void setInputMode(InputMode mode) {
        // Disabled modes are replaced before being stored, so inputMode never holds VOICE or MORE
        // while that input is off.
        if (mode == InputMode.VOICE && !extraInputEnabled) {
            mode = InputMode.TEXT;
        }
        if (mode == InputMode.MORE && !advancedInputEnabled) {
            mode = InputMode.NONE;
        }
        inputMode = mode;
        // Any mode but TEXT hides the keyboard and clears focus. For TEXT, requestFocus fires the
        // focus listener, which calls this method once more with TEXT; that inner requestFocus
        // finds focus already held and stops.
        if (mode != InputMode.TEXT) {
            hideKeyboard();
        }
        if (mode == InputMode.TEXT) {
            editText.requestFocus();
        }
        updateViews();
    }

    /** Pictures, photos and files. */
    public void setAdvancedInputEnabled(boolean enabled) {
        advancedInputEnabled = enabled;
        // Leaves MORE when media is disabled so the panel does not reopen later; updateViews then
        // shows send in place of "+".
        if (!enabled && inputMode == InputMode.MORE) {
            inputMode = InputMode.NONE;
        }
        updateViews();
    }

    /** Voice messages. */
    public void setExtraInputEnabled(boolean enabled) {
        extraInputEnabled = enabled;
        // Leaves VOICE when voice is disabled, so the text field comes back instead of the hold
        // button.
        if (!enabled && inputMode == InputMode.VOICE) {
            inputMode = InputMode.TEXT;
        }
        updateViews();
    }

    /**
     * A non-null text mutes the input and shows the text; the mute ends by itself after the given
     * seconds. Null restores the input.
     */
    public void setSilenceState(String text, long seconds) {
        // Cancels any pending end first, so a new mute or an unmute replaces the earlier timer.
        removeCallbacks(silenceEnd);
        if (text == null) {
            silenceView.setVisibility(GONE);
            inputRow.setVisibility(VISIBLE);
            // updateViews reshows the row's controls from inputMode, which the mute left at NONE,
            // so the media panel stays closed.
            updateViews();
            return;
        }
        hideKeyboard();
        inputMode = InputMode.NONE;
        silenceView.setText(text);
        silenceView.setVisibility(VISIBLE);
        inputRow.setVisibility(GONE);
        morePanel.setVisibility(GONE);
        // Zero or negative seconds mute until setSilenceState(null, ...) is called; 60, for
        // example, posts the end after 60,000 ms.
        if (seconds > 0) {
            postDelayed(silenceEnd, seconds * 1000);
        }
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
        // Moves the cursor to the end so typing continues after the set text.
        editText.setSelection(editText.getText().length());
    }

    /** Where text is inserted: the cursor, or the end when the input has no cursor. */
    public int getCursor() {
        // getSelectionStart gives -1 when the field has no selection, and then the end of the text
        // is used.
        int cursor = editText.getSelectionStart();
        return cursor < 0 ? editText.getText().length() : cursor;
    }

    private void updateSendButton() {
        // Text counts as absent in voice mode, since the field is hidden then.
        boolean hasText = !TextUtils.isEmpty(editText.getText()) && inputMode != InputMode.VOICE;
        // Exactly one of send and "+" is visible: send when there is text or media is disabled,
        // "+" only with no text and media enabled.
        sendButton.setVisibility(hasText || !advancedInputEnabled ? VISIBLE : GONE);
        moreButton.setVisibility(!hasText && advancedInputEnabled ? VISIBLE : GONE);
    }

    private void updateViews() {
        voiceToggle.setVisibility(extraInputEnabled ? VISIBLE : GONE);
        voiceToggle.setText(inputMode == InputMode.VOICE ? "键盘" : "语音");
        boolean voice = inputMode == InputMode.VOICE;
        editText.setVisibility(voice ? GONE : VISIBLE);
        voiceButton.setVisibility(voice ? VISIBLE : GONE);
        // Checks the flag as well as the mode, so the panel stays hidden while media is disabled.
        morePanel.setVisibility(inputMode == InputMode.MORE && advancedInputEnabled ? VISIBLE : GONE);
        updateSendButton();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        // Clearing focus lets a later tap on the field regain it and bring TEXT mode back through
        // the focus listener.
        editText.clearFocus();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending mute end so it does not run after the view has left the window.
        removeCallbacks(silenceEnd);
        super.onDetachedFromWindow();
    }
}
