/*
 * Dialog showing one group message that mentions the user, taken from the "key_im_message"
 * argument. fillDialog sets the title from the sender's name card and formats the send time. It
 * then rebuilds the stored ImMessageElem entries into SDK text, face and custom elements and
 * renders them with SpanTextBuilder. linkifyUrls swaps each http or https URLSpan for a
 * UrlClickSpan that opens the link through ImManager. The buttons come from
 * BaseCommonDialogFragment, with fixed labels set here.
 */
package com.vallenix.android.im.timchat.ui.customview;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.im.timchat.model.ImMessage;
import com.vallenix.android.im.timchat.model.ImMessageElem;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMTextElem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.AppRes;
import unnamed.ImManager;
import unnamed.SpanTextBuilder;
import unnamed.TimeFormatter;

public class AtMeMessageDialog extends BaseCommonDialogFragment {
    private ImMessage message;
    private TextView titleView;
    private TextView sendTimeView;
    private TextView contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fillDialog dereferences message, so it must be set from the arguments here first.
        message = (ImMessage) getArguments().getParcelable("key_im_message");
    }

    @Override
    protected Dialog createDialog() {
        // Replaces the base class's Fb_Dialog style with the platform dialog theme.
        return new Dialog(getFbActivity(), android.R.style.Theme_Dialog);
    }

    @Override
    protected void fillDialog(Dialog dialog) {
        titleView = (TextView) dialog.findViewById(AppRes.id.at_me_title);
        sendTimeView = (TextView) dialog.findViewById(AppRes.id.send_time);
        contentView = (TextView) dialog.findViewById(AppRes.id.message_content);
        // linkifyUrls later replaces this with LinkMovementMethod, which still scrolls and also
        // dispatches link clicks.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());

        titleView.setText(String.format("%s@我", message.getSender().getNameCard()));
        // The send time is divided by SECOND_IN_MILLIS (1000) so the formatter gets seconds; for
        // example, 1,500,000 ms becomes 1500.
        sendTimeView.setText(TimeFormatter.formatMessageTime(message.getSendTime() / DateUtils.SECOND_IN_MILLIS));

        List<TIMElem> elemList = new ArrayList<TIMElem>();
        // This flag becomes true once any element of a known type is added; elements of unknown
        // types are skipped.
        boolean newLineForFirstMsg = false;
        for (ImMessageElem messageElem : message.getContent()) {
            switch (messageElem.getMsgType()) {
                case "TIMCustomElem":
                    TIMCustomElem customElem = new TIMCustomElem();
                    // The data and ext strings are turned into bytes with the platform default
                    // charset.
                    customElem.setData(messageElem.getMsgContent().getData().getBytes());
                    customElem.setDesc(messageElem.getMsgContent().getDesc());
                    customElem.setExt(messageElem.getMsgContent().getExt().getBytes());
                    elemList.add(customElem);
                    newLineForFirstMsg = true;
                    break;
                case "TIMFaceElem":
                    TIMFaceElem faceElem = new TIMFaceElem();
                    faceElem.setData(messageElem.getMsgContent().getData().getBytes());
                    faceElem.setIndex(messageElem.getMsgContent().getIndex());
                    elemList.add(faceElem);
                    newLineForFirstMsg = true;
                    break;
                case "TIMTextElem":
                    TIMTextElem textElem = new TIMTextElem();
                    textElem.setText(messageElem.getMsgContent().getText());
                    elemList.add(textElem);
                    newLineForFirstMsg = true;
                    break;
                default:
                    break;
            }
        }
        SpannableStringBuilder spanText = SpanTextBuilder.build(elemList, getContext(), TIMConversationType.Group, true);
        // If no element was recognized, the built text gets a leading space.
        if (!newLineForFirstMsg) {
            spanText.insert(0, " ");
        }
        contentView.setText(spanText);
        contentView.setLinkTextColor(getResources().getColor(AppRes.color.text_blue));
        linkifyUrls(contentView);
    }

    private void linkifyUrls(TextView textView) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = textView.getText();
        // Only Spannable text can carry URLSpans, so plain text is left as it is.
        if (!(text instanceof Spannable)) {
            return;
        }
        int end = text.length();
        Spannable sp = (Spannable) textView.getText();
        URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
        if (urlSpans.length == 0) {
            return;
        }
        // Edits go to a copy while span positions are read from the original sp, so removing spans
        // from the copy does not disturb the positions being read.
        SpannableStringBuilder controller = new SpannableStringBuilder(text);
        LinkedList<String> urls = new LinkedList<String>();
        for (URLSpan urlSpan : urlSpans) {
            String url = urlSpan.getURL();
            if (url.indexOf("http://") != 0 && url.indexOf("https://") != 0) {
                continue;
            }
            urls.add(url);
        }
        for (URLSpan urlSpan : urlSpans) {
            String url = urlSpan.getURL();
            if (url.indexOf("http://") != 0 && url.indexOf("https://") != 0) {
                continue;
            }
            controller.removeSpan(urlSpan);
            // The new span covers exactly the range of the removed URLSpan.
            controller.setSpan(new UrlClickSpan(url, urls), sp.getSpanStart(urlSpan),
                    sp.getSpanEnd(urlSpan), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        textView.setText(controller);
    }

    @Override
    protected int getNegativeColor() {
        return getResources().getColor(AppRes.color.text_black_light);
    }

    @Override
    protected int getLayoutId() {
        return AppRes.layout.dialog_at_me_message;
    }

    @Override
    protected String getPositiveText() {
        return "回复";
    }

    @Override
    protected String getNegativeText() {
        return "忽略";
    }

    /**
     * Clickable span that opens its url through ImManager's openPage.
     */
    class UrlClickSpan extends ClickableSpan {
        private String url;
        private LinkedList<String> urls;

        UrlClickSpan(String url, LinkedList<String> urls) {
            super();
            this.url = url;
            this.urls = urls;
        }

        @Override
        public void onClick(View widget) {
            ImManager.getInstance().openPage(ImManager.getInstance().getContext(), "", url);
        }
    }
}
