/*
 * Keeps the editor's text and a segment engine in step. The text watcher passes each edit on to
 * the engine as a replace of the changed range. If the engine's text then differs from what is on
 * screen, the view redraws the engine's text and places the cursor where the engine reports. The
 * syncing flag stops the view's own setText and setSelection calls from reaching the engine as
 * user edits. Every selection change is mapped through the engine, and the view selects the mapped
 * range when it differs from the current one.
 */
package com.vallenix.android.moment.blockeditor;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Pair;

import androidx.appcompat.widget.AppCompatEditText;

import unnamed.SegmentedText;
import unnamed.TextSegment;

/**
 * An edit text whose content is kept as a SegmentedText: typed text becomes plain segments, while
 * atomic segments (mentions) are removed whole and the cursor never lands inside them.
 */
public class BlockEditText extends AppCompatEditText {

    private SegmentedText engine = new SegmentedText();
    /**
     * True only while the view writes text or a selection itself. Without it, syncFromEngine would
     * send the engine's own output back to it as an edit, and a snapped selection would run the
     * mapping again.
     */
    private boolean syncing;

    public BlockEditText(Context context) {
        super(context);
        init();
    }

    public BlockEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BlockEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (syncing || engine == null) {
                    return;
                }
                // Example: typing "ab" at offset 3 calls replace(3, 0, "ab"). Deleting two
                // characters at offset 5 calls replace(5, 2, null).
                CharSequence inserted = s.subSequence(start, start + count).toString();
                engine.replace(start, before, count > 0 ? new TextSegment(inserted) : null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (syncing || engine == null) {
                    return;
                }
                // An edit that cut into an atomic segment removed it whole: show the engine's text
                if (!engine.toSpannable().toString().equals(s.toString())) {
                    syncFromEngine(engine.getCursor());
                }
            }
        });
    }

    public SegmentedText getEngine() {
        return engine;
    }

    public void setEngine(SegmentedText engine) {
        // A null argument gives an empty engine, so the watcher and the selection hook always have
        // an engine after this call.
        this.engine = engine != null ? engine : new SegmentedText();
        // A newly set engine shows its full text with the cursor at the end.
        syncFromEngine(this.engine.toSpannable().length());
    }

    private void syncFromEngine(int cursor) {
        syncing = true;
        try {
            setText(engine.toSpannable());
            Editable text = getText();
            int length = text != null ? text.length() : 0;
            // Clamps the engine's cursor to the range 0..length of the text just set, so
            // setSelection gets an offset the editor accepts.
            setSelection(Math.max(0, Math.min(cursor, length)));
        } finally {
            syncing = false;
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (syncing || engine == null || selStart < 0 || selEnd < 0) {
            return;
        }
        // The ends are ordered first because a selection can run backward. The mapped range is
        // then clamped to the text length.
        Pair<Integer, Integer> range = engine.mapRange(Math.min(selStart, selEnd), Math.max(selStart, selEnd));
        Editable text = getText();
        int length = text != null ? text.length() : 0;
        int begin = Math.min(range.first, length);
        int end = Math.min(range.second, length);
        // The view selects again only when the mapped range differs from the current one. That
        // stops repeated passes once the selection is stable.
        if (begin != Math.min(selStart, selEnd) || end != Math.max(selStart, selEnd)) {
            syncing = true;
            try {
                setSelection(begin, end);
            } finally {
                syncing = false;
            }
        }
    }
}
