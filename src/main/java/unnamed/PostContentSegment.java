/*
 * A plain-text segment that carries its topic or user-reference fragment. Slicing copies the
 * fragment and narrows its display text, so each piece keeps the fragment's other data.
 */
package unnamed;

import com.vallenix.android.moment.post.data.PostContentFrag;

/**
 * 话题用户引用等内容片
 */
class PostContentSegment extends TextSegment {

    private final PostContentFrag content;

    public PostContentSegment(PostContentFrag content) {
        super(content.getDisplay());
        this.content = content;
    }

    public PostContentFrag getContent() {
        return content;
    }

    @Override
    public TextSegment2 slice(int start, int len) {
        if (start >= length() || start < 0 || start + len > length() || len <= 0) {
            return null;
        }

        // The substring is taken from the fragment's display text. With display "#topic#",
        // slice(1, 5) gives "topic".
        String slice = content.getDisplay().substring(start, start + len);
        PostContentFrag copy = content.copy();
        copy.setDisplay(slice);
        return new PostContentSegment(copy);
    }
}
