/*
 * Provides the comment bar for a moment. It has a text input that swaps the comment, favorite and
 * share actions for a send button while it holds text, plus setters that fill in the comment
 * count, the favorite icon and the share button. init inflates the layout and binds the views,
 * then leaves the input disabled until setSendAction supplies a hint and a callback. Calling a
 * setter again replaces the click listener it set before. resetInput hides the keyboard and can
 * clear the text.
 */
package com.vallenix.android.moment.comment;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.AppResources2.DrawableRes2;
import unnamed.AppResources2.IdRes2;
import unnamed.AppResources2.LayoutRes2;
import unnamed.KeyboardUtils;
import unnamed.StringUtils2;
import unnamed.Transformer;

public class CommentActionsView extends FbLinearLayout {
    /**
     * Assigned when init calls ButterKnife.bind, and every method below dereferences these fields.
     */
    @BindView(IdRes2.input)
    EditText inputView;

    @BindView(IdRes2.add_comment_btn)
    TextView addCommentBtn;

    /**
     * Holds the comment, favorite and share buttons, and is hidden while the input has text so the
     * send button takes its place.
     */
    @BindView(IdRes2.action_container)
    ViewGroup actionContainer;

    @BindView(IdRes2.comment_number)
    TextView commentNumberView;

    @BindView(IdRes2.comment_btn)
    ImageView commentBtn;

    @BindView(IdRes2.favorite_btn)
    ImageView favoriteBtn;

    @BindView(IdRes2.share_btn)
    ImageView shareBtn;

    public CommentActionsView(Context context) {
        super(context);
    }

    public CommentActionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentActionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        // Passing attachToRoot as true puts the layout's children directly inside this view, and
        // this has to happen before ButterKnife.bind so the ids can be found.
        inflater.inflate(LayoutRes2.moment_comment_actions_view, this, true);
        ButterKnife.bind(this);

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Runs on every edit. For example, typing one character into an empty field shows
                // the send button and hides the action row, and deleting it swaps them back.
                boolean active = !StringUtils2.isEmpty(charSequence.toString());
                addCommentBtn.setVisibility(active ? VISIBLE : GONE);
                actionContainer.setVisibility(active ? GONE : VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Typing stays blocked until setSendAction enables the field, so no text can be entered
        // before a callback exists to receive it.
        inputView.setEnabled(false);
    }

    /**
     * The Boolean that sendAction returns is ignored here, and a later call replaces the earlier
     * callback on the button.
     */
    public void setSendAction(String inputHint, final Transformer<String, Boolean> sendAction) {
        inputView.setEnabled(true);
        inputView.setHint(inputHint);

        addCommentBtn.setOnClickListener(v -> submitInput(sendAction, v));
    }

    private void submitInput(Transformer<String, Boolean> sendAction, View v) {
        String text = inputView.getText().toString();
        // The button is only visible while there is text, but this check still stops an empty
        // string from reaching the callback.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        sendAction.apply(text);
    }

    /**
     * Zero or negative counts hide the number, and counts above 999 are capped: 1500 shows "999+",
     * while 42 shows "42". The same listener goes on both the icon and the number, so tapping
     * either has the same effect.
     */
    public void setCommentCount(int number, OnClickListener onClickListener) {
        if (number <= 0) {
            commentNumberView.setVisibility(View.GONE);
        }
        else {
            commentNumberView.setVisibility(View.VISIBLE);
            commentNumberView.setText(number > 999 ? "999+" : String.valueOf(number));
        }
        commentBtn.setOnClickListener(onClickListener);
        commentNumberView.setOnClickListener(onClickListener);
    }

    public void setFavoriteState(boolean favorite, OnClickListener onClickListener) {
        favoriteBtn.setImageResource(favorite ? DrawableRes2.moment_favorite : DrawableRes2.moment_unfavorite);
        favoriteBtn.setOnClickListener(onClickListener);
    }

    /**
     * A null listener hides the share button instead of leaving it visible with no action.
     */
    public void setShareListener(View.OnClickListener listener) {
        if (listener == null) {
            shareBtn.setVisibility(View.GONE);
        }
        else {
            shareBtn.setVisibility(View.VISIBLE);
            shareBtn.setOnClickListener(listener);
        }
    }

    /**
     * The flag only controls the text. The keyboard is hidden and focus is dropped in both cases,
     * so resetInput(false) keeps whatever was typed.
     */
    public void resetInput(boolean clear) {
        if (clear) {
            inputView.setText(null);
        }
        KeyboardUtils.hide(inputView.getContext(), inputView);
        inputView.clearFocus();
    }
}
