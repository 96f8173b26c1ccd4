/*
 * Builds the element tree from parse events and produces an ElementList of paragraphs. A paragraph
 * tag pushes a ParagraphElement onto elementStack. Every other tag is attached to the paragraph at
 * the stack bottom; a tag that arrives with no paragraph there is logged and dropped. Text
 * collects in textBuffer and is flushed into a TextElement when a tag opens, a style tag closes or
 * a paragraph closes, using the style on top of styleStack. Style tags push a modified copy of the
 * current style so nested tags combine, and closing them pops it. Because of this, the builder
 * expects the balanced events that TagBalancer delivers.
 */
package unnamed;

import java.util.HashMap;
import java.util.Stack;
import java.util.logging.Logger;

class ElementBuilder implements UbbHandler {
    private static final Logger LOG = Logger.getLogger(ElementBuilder.class.getName());
    private ElementList root;
    /**
     * The open paragraph sits at the bottom. A style tag pushes its TextElement above it, and that
     * element stays until the next flush removes it.
     */
    private Stack<UbbElement> elementStack = new Stack<UbbElement>();
    private StringBuilder textBuffer = new StringBuilder();
    /**
     * Seeded with the default style in onDocumentStart. Each style tag pushes a copy of the
     * current top style with its own change applied.
     */
    private Stack<TextStyle2> styleStack = new Stack<TextStyle2>();

    @Override
    public void onDocumentStart() {
        // Must run before any other event, because root and the base style are created here.
        root = new ElementList();
        styleStack.push(TextStyle2.defaultStyle());
    }

    @Override
    public void onDocumentEnd() {
        elementStack.empty();
    }

    public ElementList getResult() {
        return root;
    }

    @Override
    public void onTagStart(String tagName, int tagId, String value) {
        // A paragraph is pushed without checking for an open one. The balancer ahead of this
        // builder closes the previous paragraph first.
        if (TagRegistry.TAG_P == tagId) {
            ParagraphElement p = new ParagraphElement();
            p.parseAttributes(value);
            elementStack.push(p);
        } else {
            // elementAt(0) is the stack bottom, so inline tags go to the outermost paragraph even
            // when nested inside style tags.
            if (elementStack.empty() || !(elementStack.elementAt(0) instanceof ParagraphElement)) {
                LOG.info("Can't put an inline block into an element other than ParagraphElement");
            } else {
                openTag(tagName, tagId, value, (ParagraphElement) elementStack.elementAt(0));
            }
        }
    }

    private void openTag(String tagName, int tagId, String value, ParagraphElement parentElement) {
        /** 先把textbuffer中的text放入textelement中 */
        flushText(parentElement);

        if ((TagRegistry.TAG_B == tagId) || (TagRegistry.TAG_I == tagId) ||
                (TagRegistry.TAG_U == tagId) || (TagRegistry.TAG_UD == tagId) ||
                (TagRegistry.TAG_EM == tagId)) {         /** text style tag */
            // The current style is copied so the change applies only inside this tag. For example,
            // in [b][i]x the i tag copies b's bold style, so x is bold and italic.
            TextStyle2 parentStyle = currentStyle().copy();

            switch (tagId) {
                case TagRegistry.TAG_B:
                    parentStyle.setBold(true);
                    break;
                case TagRegistry.TAG_I:
                    parentStyle.setItalic(true);
                    break;
                case TagRegistry.TAG_U:
                    parentStyle.setUnderline(true);
                    break;
                case TagRegistry.TAG_UD:
                    parentStyle.setUnderDot(true);
                    break;
                // em adds no style of its own; its effect comes only from its color or
                // underline-color attributes.
                case TagRegistry.TAG_EM:
                default:
                    break;
            }

            TextElement styleElement = new TextElement();
            // Only id, color and underline-color are read here; any other attribute is ignored.
            HashMap<String, String> attrs = AttributeParser.parseMap(value);
            for (String attrName : attrs.keySet()) {
                String attrValue = attrs.get(attrName);
                if ("id".equals(attrName)) {
                    styleElement.setId(attrValue);
                } else if ("color".equals(attrName)) {
                    parentStyle.setColor(ColorParser.parseColor(attrValue));
                } else if ("underline-color".equals(attrName)) {
                    parentStyle.setUnderlineColor(ColorParser.parseColor(attrValue));
                }
            }
            // flushText later reuses this pushed TextElement for the tag's text and resets its
            // style from styleStack at that point.
            styleElement.setStyle(parentStyle.copy());
            elementStack.push(styleElement);
            styleStack.push(parentStyle);
        } else if (TagRegistry.TAG_IMG == tagId) {      /** img tag */
            ImgElement img = new ImgElement();
            img.parseAttributes(value);
            parentElement.addChild(img);
        } else if (TagRegistry.TAG_IMGSPAN == tagId) {    /** imgspan tag */
            ImgSpanElement imgspan = new ImgSpanElement();
            imgspan.parseAttributes(value);
            parentElement.addChild(imgspan);
        } else if (TagRegistry.TAG_TEX == tagId) {    /** tex tag */
            TexElement tex = new TexElement();
            tex.parseAttributes(value);
            parentElement.addChild(tex);
        } else if (TagRegistry.TAG_NUM == tagId) {    /** num tag */
            NumElement num = new NumElement();
            num.parseAttributes(value);
            parentElement.addChild(num);
        } else if (TagRegistry.TAG_BR == tagId) {     /** <br/> tag，忽略value */
            // br ignores its value, and closeTag ignores its matching end.
            parentElement.addChild(new BrElement());
        } else if (TagRegistry.TAG_INPUT == tagId) {     /** input tag */
            InputElement input = new InputElement();
            input.parseAttributes(value);
            parentElement.addChild(input);
        } else if (TagRegistry.TAG_AUDIO == tagId) {     /** audio tag */
            AudioElement audio = new AudioElement();
            audio.parseAttributes(value);
            parentElement.addChild(audio);
        } else {        /** default to text tag */
            // An unknown tag becomes a default-styled TextElement whose text is set when the tag
            // closes.
            TextElement text = new TextElement();
            text.parseAttributes(value);
            text.setStyle(TextStyle2.defaultStyle());
            parentElement.addChild(text);
        }
    }

    private void flushText(ParagraphElement parentElement) {
        // The TextElement left on top by a style tag is reused, so the tag's id stays with its
        // text.
        if (textBuffer.length() > 0) {
            TextElement teElement;
            if (!elementStack.empty() && elementStack.peek() instanceof TextElement) {
                teElement = (TextElement) elementStack.pop();
            } else {
                teElement = new TextElement();
            }
            /** text element style */
            TextStyle2 teStyle = currentStyle();
            teElement.setStyle(teStyle.copy());
            teElement.appendContent(textBuffer.toString());
            parentElement.addChild(teElement);
            textBuffer.setLength(0);
        } else {
            // With no pending text, the style tag's TextElement is dropped, so an empty [b][/b]
            // adds no child.
            if (!elementStack.isEmpty() && (elementStack.peek() instanceof TextElement)) {
                elementStack.pop();
            }
        }
    }

    /**
     * Falls back to the default style when the stack is empty.
     */
    private TextStyle2 currentStyle() {
        if (styleStack.empty()) {
            return TextStyle2.defaultStyle();
        } else {
            return styleStack.peek();
        }
    }

    /**
     * styleStack保存了每种inline tag对应的style, 关闭一个tag:
     * 1. 将buffer中的text刷到textelement中
     * 2. 弹出styleStack
     * 3. 将text tag从elementStack中弹出(在flushText中操作?)
     * 4. 其他tag, 设置textbuffer的结果到textelement对象
     */
    private void closeTag(String tagName, ParagraphElement parentElement) {
        int tagId = TagRegistry.getTagId(tagName);
        if ((tagId == TagRegistry.TAG_B) ||
                (tagId == TagRegistry.TAG_I) ||
                (tagId == TagRegistry.TAG_U) ||
                (tagId == TagRegistry.TAG_UD) ||
                (tagId == TagRegistry.TAG_EM)) {
            // Text is flushed before the pop so buffered text gets the closing tag's style:
            // [b]x[/b] makes x bold.
            flushText(parentElement);
            styleStack.pop();
        } else if (TagRegistry.TAG_BR == tagId) {

        } else {
            // For img, num, tex and other non-style tags, the buffered text becomes the text of
            // the paragraph's last child, normally the element openTag just added.
            String textContent = textBuffer.toString();
            textBuffer.setLength(0);
            parentElement.getLastChild().setText(textContent);
        }
    }

    @Override
    public void onTagEnd(String tagName) {
        // Every end tag needs a paragraph at the stack bottom; otherwise it is logged and ignored.
        if (elementStack.empty() || !(elementStack.elementAt(0) instanceof ParagraphElement)) {
            LOG.info("can't find open p when closing p");
        } else if (TagRegistry.getTagName(TagRegistry.TAG_P).equals(tagName)) {
            /** 将textbuffer中剩余的文本刷新到elementstack中 */
            ParagraphElement p = (ParagraphElement) elementStack.pop();
            // Remaining text is flushed into the paragraph before it joins root, so trailing text
            // is kept.
            flushText(p);
            root.addElement(p);
        } else {
            closeTag(tagName, (ParagraphElement) elementStack.elementAt(0));
        }
    }

    @Override
    public void onText(char[] content, int start, int length) {
        // Text is only buffered here; it reaches an element at the next flush.
        textBuffer.append(new String(content, start, length));
    }
}
