/*
 * Chooses which ChatMessageItem subclass displays a TIMMessage, looking only at its first element.
 * Custom elements are decoded from their JSON payload into CustomData, whose type number picks a
 * specialised item. When decoding yields nothing, a required field is missing or the type is not
 * recognised, a generic CustomMessage is returned.
 */
package unnamed;

import com.vallenix.android.im.timchat.model.CustomData;
import com.vallenix.android.im.timchat.model.CustomMessage;
import com.vallenix.android.im.timchat.model.InterviewQAInform;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

/**
 * 消息生成工厂方法
 */
public class MessageFactory {

    /**
     * Expects the message to have at least one element. Returns null for element types not listed,
     * so callers must handle null.
     */
    public static ChatMessageItem createMessage(TIMMessage message) {
        TIMElem elem = message.getElement(0);
        switch (elem.getType()) {
            // Text and face elements share the span-text item.
            case Text:
            case Face:
                return new SpanTextBuilder(message);
            case Image:
                return new ImageMessage(message);
            case Sound:
                return new VoiceMessageItem(message);
            case Video:
                return new VideoMessageItem(message);
            case GroupTips:
                return new GroupTipsMessage(message);
            case File:
                return new FileMessageItem(message);
            case Custom:
                TIMCustomElem customElem = (TIMCustomElem) elem;
                // The payload bytes become a string in the platform default charset before JSON
                // parsing; a null result falls through to CustomMessage.
                CustomData data = (CustomData) JsonUtils.fromJson(new String(customElem.getData()), new TypeToken<CustomData>() {}.getType());
                if (data != null) {
                    switch (data.getType()) {
                        // Type 0 needs a called member and type 1 needs broadcast data; without
                        // them the switch breaks out to the generic item.
                        case 0:
                            if (data.getCalledMember() != null)
                                return new SpanTextBuilder(message);
                            break;
                        case 1:
                            if (data.getBroadcastData() != null)
                                return new BroadcastMessage(message);
                            break;
                        case 2:
                            try {
                                // Type 2 carries a nested JSON string in its data field. Parse
                                // errors are printed and the message falls back to the generic
                                // item.
                                InterviewQAInform interviewQAInform = JsonUtils.getGson().fromJson(data.getData(), InterviewQAInform.class);
                                if (interviewQAInform != null) {
                                    return new InterviewQaMessage(message, interviewQAInform);
                                }
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 3:
                            // Type 3 passes the already decoded CustomData along.
                            return new CustomMessageItem(message, data);
                    }
                }
                return new CustomMessage(message);
            default:
                return null;
        }
    }
}
