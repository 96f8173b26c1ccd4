/*
 * Shows a question's text in one UbbView, with the question type name in parentheses colored blue
 * added to it. setQuestion takes type and content from a Question and passes them to setContent.
 */
package com.vallenix.android.question.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.ubb.UbbView;

import unnamed.CollectionUtils;
import unnamed.QuestionTypes;
import unnamed.R;
import unnamed.UbbUtils;
import unnamed.ViewFactory;
import unnamed.ViewUtils2;

/**
 * 题目描述栏
 * <p/>
 * 题目描述应该类似于("类型") + 题干
 */
public class QuestionDescPanel extends LinearLayout {
    private UbbView ubbView;

    public QuestionDescPanel(Context context) {
        this(context, null);
    }

    public QuestionDescPanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors delegate here, so each instance creates and adds exactly one UbbView.
     */
    public QuestionDescPanel(Context context, @Nullable AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ubbView = ViewFactory.createUbbView(context);
        ViewUtils2.addChild(this, ubbView);
    }

    public void setQuestion(Question question) {
        // question must not be null.
        setContent(question.type, question.content);
    }

    public void setContent(int type, String content) {
        // Empty content clears the view and gets no type prefix.
        if (CollectionUtils.isEmpty(content)) {
            ubbView.setUbb("");
            return;
        }
        String questionTypeHint;
        questionTypeHint = UbbUtils.formatColor(String.format("(%s)", QuestionTypes.getTypeName(type)), getResources().getColor(R.color.fb_blue));
        // The colored "(type)" text goes to UbbUtils.insertAfterTag with the content, and its
        // result replaces whatever the view showed before.
        content = UbbUtils.insertAfterTag(content, questionTypeHint);
        ubbView.setUbb(content);
    }

    public UbbView getUbbView() {
        return ubbView;
    }
}
