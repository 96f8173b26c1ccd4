/*
 * Base of both user answers and reference answers, with JSON dispatch to the concrete answer
 * class. AnswerDeserializer reads the integer "type" member and hands the element to the shared
 * Gson from JsonUtils. It builds ChoiceAnswer, RichTextAnswer, BlankFillingAnswer,
 * BlankFillingShenlunAnswer or WritingAnswer, and falls back to UnknownTypeAnswer. Subclasses
 * supply isDone; the correctness checks here default to equals and are overridden where a subclass
 * matches differently.
 */
package com.vallenix.android.business.question.data.answer;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import unnamed.JsonUtils;

public abstract class Answer extends BaseData implements Cloneable {

    public static final int STATUS_CORRECT = 1;
    public static final int STATUS_PARTIAL = 0;
    public static final int STATUS_WRONG = -1;
    public static final int STATUS_NO_ANSWER = 10;// 未作答
    public static final int STATUS_CANNOT_ANSWER = 11;// 无法作答
    public static final int STATUS_NO_STANDART_ANSWER = 5; // 没标答

    public static final int UNKNOWN_TYPE = 0;
    /**
     * Type codes matched by AnswerDeserializer; each subclass constructor shown sets its own code.
     */
    public static final int CHOICE_TYPE = 201;
    public static final int BLANK_FILLING_TYPE = 202;
    public static final int RICH_TEXT_TYPE = 203;
    public static final int WRITING_TYPE = 204;
    public static final int BLANK_FILLING_TYPE_SHENLUN = 210;

    protected int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Defaults to isDone; BlankFillingAnswer overrides it with a separate check.
     */
    public boolean isAnswered() {
        return isDone();
    }

    /**
     * Default correctness is equality with the given reference answer, so the result depends on
     * the subclass's equals.
     */
    public boolean isCorrect(Answer answer) {
        return equals(answer);
    }

    /**
     * Default is the exact negation of isCorrect; BlankFillingAnswer instead treats an unanswered
     * question as neither correct nor wrong.
     */
    public boolean isWrong(Answer answer) {
        return !equals(answer);
    }

    public abstract boolean isDone();

    /**
     * Relies on super.clone. A subclass holding arrays replaces them on the copy, as
     * BlankFillingAnswer does with its blanks.
     */
    @Override
    public Answer clone() throws CloneNotSupportedException {
        return (Answer) super.clone();
    }


    public static final class UnknownTypeAnswer extends Answer {
        public UnknownTypeAnswer() {
            setType(UNKNOWN_TYPE);
        }

        @Override
        public boolean isDone() {
            // An answer of unknown type is never done, so through the default isAnswered it never
            // counts as answered.
            return false;
        }
    }

    public static class AnswerDeserializer implements JsonDeserializer {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return parseAnswer(json, typeOfT, context);
        }

        public Answer parseAnswer(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            try {
                // Missing "type" or non-object input throws here and is wrapped below as
                // JsonParseException; {"type":204} yields a WritingAnswer.
                int type = json.getAsJsonObject().get("type").getAsInt();
                if (type == CHOICE_TYPE) {
                    return JsonUtils.getGson().fromJson(json, ChoiceAnswer.class);
                } else if (type == RICH_TEXT_TYPE) {
                    return JsonUtils.getGson().fromJson(json, RichTextAnswer.class);
                } else if (type == BLANK_FILLING_TYPE) {
                    return JsonUtils.getGson().fromJson(json, BlankFillingAnswer.class);
                }else if (type == BLANK_FILLING_TYPE_SHENLUN) {
                    return JsonUtils.getGson().fromJson(json, BlankFillingShenlunAnswer.class);
                }else if (type == WRITING_TYPE) {
                    return JsonUtils.getGson().fromJson(json, WritingAnswer.class);
                }
                return JsonUtils.getGson().fromJson(json, UnknownTypeAnswer.class);
            } catch (Throwable e) {
                throw new JsonParseException(e);
            }
        }
    }
}
