/*
 * Turns markers of the form ###link#title### inside a TextView's text into styled titles. linkify
 * scans with a general pattern, copies the text between matches and hands each match to
 * appendLink. appendLink tries the app patterns and then the resource patterns, and appends only
 * the title with either a clickable LinkSpan or an underline and colour. LinkSpan keeps the
 * matched pattern string and the captured value, and its onClick switches on that pattern to open
 * the matching page through ImManager. Text with no recognised marker is left untouched.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkTextifier {
    /**
     * Patterns whose only group is the title, so clicks on them carry no value.
     */
    private static final List<String> appPatterns = new ArrayList<String>();
    /**
     * Patterns whose first group is the link or a numeric id and whose second group is the title.
     */
    private static final List<String> resourcePatterns = new ArrayList<String>();
    /**
     * App patterns come first, and appendLink uses the first pattern that matches.
     * LinkSpan.onClick switches on these exact strings, so both places must change together.
     */
    private static final List<String> allPatterns = new ArrayList<String>();

    static {
        // 圆括号在正则表达式中是个子表达式（分组）
        appPatterns.add("###tk://jams/latest#(.*)###");
        appPatterns.add("###tk://forecast/latest#(.*)###");
        resourcePatterns.add("###(http://.*)#(.*)###");
        resourcePatterns.add("###(https://.*)#(.*)###");
        resourcePatterns.add("###ke://lectures/(\\d+)#(.*)###");
        resourcePatterns.add("###ke://lectureSet/(\\d+)#(.*)###");

        allPatterns.addAll(appPatterns);
        allPatterns.addAll(resourcePatterns);
    }

    public static void linkify(TextView textView) {
        linkify(textView, true);
    }

    public static void linkify(TextView textView, boolean linkify) {
        // 先匹配所有 ###链接#标题### 形式的片段，再逐个替换为带样式的标题
        String text = textView.getText().toString();
        Pattern generalPattern = Pattern.compile("###([^#]+)#([^#]+)###");
        Matcher generalMatcher = generalPattern.matcher(text);
        SpannableStringBuilder fullSsb = new SpannableStringBuilder();

        int cur = 0, head = 0;
        boolean hasLinks = false;
        while (generalMatcher.find()) {
            head = generalMatcher.start(0);
            fullSsb.append(text.substring(cur, head));
            // cur stays at the match start if appendLink rejects the match, so the unrecognised
            // marker is copied as plain text with the next gap or the tail.
            cur = head;
            if (appendLink(generalMatcher, fullSsb, linkify)) {
                hasLinks = true;
                cur = generalMatcher.end(0);
            }
        }

        // Returning here leaves the TextView's existing text and movement method unchanged.
        if (!hasLinks) {
            return;
        }

        if (cur < text.length()) {
            // 补齐原始文本最后剩下的部分
            fullSsb.append(text.substring(cur, text.length()));
        }

        // MovementMethod 用于自定义处理 TextView 文本中的点击事件
        if (linkify) {
            // LinkMovementMethod routes taps to the ClickableSpan under the finger; without it,
            // LinkSpan.onClick would not fire.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(fullSsb, TextView.BufferType.SPANNABLE);
        } else {
            // Without linkify, the text keeps its underline and colour spans but gets no click
            // handling.
            textView.setText(fullSsb);
        }
    }

    static private boolean appendLink(Matcher generalMatcher, SpannableStringBuilder fullSsb, boolean linkify) {
        String linkFull = generalMatcher.group(0);
        // The span start is the builder length before the title is appended.
        int start = fullSsb.length();

        for (final String p : allPatterns) {
            Pattern pattern = Pattern.compile(p);
            Matcher matcher = pattern.matcher(linkFull);
            if (!matcher.find()) {
                continue;
            }

            String link = null;
            String title = null;
            // 真正的标题和链接
            if (resourcePatterns.contains(p)) {
                link = matcher.group(1);
                title = matcher.group(2);
            } else {
                title = matcher.group(1);
            }

            // 样式，可点的除了颜色还有下划线
            if (linkify) {
                LinkSpan linkSpan = new LinkSpan(p, link);
                fullSsb.append(title);
                // The span covers exactly the appended title, from start to start plus the title
                // length.
                fullSsb.setSpan(linkSpan, start, title.length() + start,0);
            } else {
                UnderlineSpan underlineSpan = new UnderlineSpan();
                fullSsb.append(title);
                fullSsb.setSpan(underlineSpan, start, title.length() + start,0);
                fullSsb.setSpan(new ForegroundColorSpan(ImManager.getInstance().getContext().getResources().getColor(AppRes.ColorRes.text_blue)), start, title.length() + start, 0);
            }

            return true;
        }

        return false;
    }

    public static class LinkSpan extends ClickableSpan {
        private String pattern;
        private String value;

        public LinkSpan(String p, String v) {
            pattern = p;
            value = v;
        }

        @Override
        public void onClick(View view) {
            switch (pattern) {
                case "###tk://jams/latest#(.*)###":
                    ImManager.getInstance().openPage(ImManager.getInstance().getContext(), "im");
                    break;
                case "###tk://forecast/latest#(.*)###":
                    ImManager.getInstance().openPageDetail(ImManager.getInstance().getContext(), "im");
                    break;
                case "###(http://.*)#(.*)###":
                case "###(https://.*)#(.*)###":
                    ImManager.getInstance().openPage(ImManager.getInstance().getContext(), "", value);
                    break;
                case "###ke://lectures/(\\d+)#(.*)###":
                    // value holds the captured digits, so Long.valueOf parses the id.
                    ImManager.getInstance().openGroup(ImManager.getInstance().getContext(), Long.valueOf(value), "im");
                    break;
                case "###ke://lectureSet/(\\d+)#(.*)###":
                    ImManager.getInstance().openGroupDetail(ImManager.getInstance().getContext(), Long.valueOf(value), "im");
                    break;
            }
        }

        // 样式
        @Override
        public void updateDrawState(TextPaint ds) {
            // Fixed opaque blue with underline, in place of the TextView's own link colour.
            ds.setColor(0xFF0099FF);
            ds.setUnderlineText(true);
        }
    }
}
