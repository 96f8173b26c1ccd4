/*
 * Sits between the tokenizer and the builder, repairing tag nesting before forwarding events.
 * openTags mirrors which tags the delegate has been told are open. Text or a tag arriving outside
 * any tag gets an automatic paragraph, a new paragraph closes everything open, and an end tag
 * closes the tags nested inside the one it names. At document end every tag still open is closed,
 * so each start the delegate sees is matched by an end. setDelegate must be called before any
 * event.
 */
package unnamed;

import java.util.Stack;

class TagBalancer implements UbbHandler {

    private UbbHandler delegate;
    private Stack<String> openTags = new Stack<String>();

    public void setDelegate(UbbHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onDocumentStart() {
        openTags.clear();
        delegate.onDocumentStart();
    }

    @Override
    public void onDocumentEnd() {
        while (!openTags.empty()) {
            closeTag(openTags.pop());
        }
        delegate.onDocumentEnd();
    }

    @Override
    public void onTagStart(String tagName, int tagId, String rawText) {
        if (TagRegistry.TAG_BR == tagId) {                  /** <br/> tag 作为独立tag处理 */
            delegate.onTagStart(tagName, tagId, rawText);
            delegate.onTagEnd(tagName);
            return;
        }
        if (TagRegistry.TAG_P == tagId) {                   /** <p> tag 出现认为新段落开始，一直关闭现有tag */
            while (!openTags.empty()) {
                closeTag(openTags.pop());
            }
        } else if (openTags.empty()) {                      /** 新段落开始, 自动插入<p> tag */
            openTags.push(TagRegistry.getTagName(TagRegistry.TAG_P));
            delegate.onTagStart(TagRegistry.getTagName(TagRegistry.TAG_P), TagRegistry.TAG_P, null);
        }
        // The tag is recorded before forwarding, so a later [/] or the document end will close it.
        openTags.push(tagName);
        delegate.onTagStart(tagName, tagId, rawText);
    }

    @Override
    public void onTagEnd(String tagName) {
        // End tags arriving with nothing open are dropped.
        if (openTags.empty()) {
            return;
        }
        if (CollectionUtils.isEmpty(tagName)) {      /** [/] 关闭最近一个tag */
            closeTag(openTags.pop());
            return;
        }
        // A named end tag for a tag not open is dropped. One that names an open but not innermost
        // tag first closes the tags opened inside it.
        if (!openTags.contains(tagName)) {
            return;
        }
        // Inner tags close innermost first: with p, b, i open, [/b] sends end i and then end b.
        while (!openTags.peek().equals(tagName)) {
            closeTag(openTags.pop());
        }
        if (openTags.peek().equals(tagName)) {  /** 关闭最相近的 [/tagname] */
            closeTag(openTags.pop());
            return;
        }
    }

    @Override
    public void onText(char[] content, int start, int length) {
        if (openTags.empty()) {                 /** 如果text没有在tag内, 自动插入<p> tag */
            openTags.push(TagRegistry.getTagName(TagRegistry.TAG_P));
            delegate.onTagStart(TagRegistry.getTagName(TagRegistry.TAG_P), TagRegistry.TAG_P, null);
        }
        delegate.onText(content, start, length);
    }

    /**
     * All closes go through here, so the delegate only receives end names that were opened.
     */
    private void closeTag(String tagName) {
        delegate.onTagEnd(tagName);
    }
}
