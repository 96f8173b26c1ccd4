/*
 * Converts posts to and from SegmentedText built from PostContentFrag entries. toContentItems
 * picks a segment class for each fragment by its type. When the post has no fragment list, it uses
 * a single plain fragment built from the post's content instead. toContentFrags maps segments back
 * to fragments and turns plain text segments into type-1 fragments. prependUserMention puts a
 * clickable mention of the post's author in front of existing text.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.post.data.PostContentFrag;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PostContentUtils {

    public static SegmentedText prependUserMention(SegmentedText segmentedText, Post post) {
        // Nothing is added when the post, its user info or the display name is missing, and the
        // input is returned unchanged.
        if (post == null 
                || post.getUserInfo() == null 
                || TextUtils.isEmpty(post.getUserInfo().getDisplayName())) {
            return segmentedText;
        }

        // Each piece is inserted at index 0, so the three end up in reverse order of insertion.
        // For a user named Ann the text starts with "//", "@Ann", ":" followed by the original
        // segments. The input object is changed in place and also returned.
        PostContentFrag frag = new PostContentFrag();
        frag.setDisplay(":");
        frag.setType(1);
        segmentedText.insert(0, new PostContentSegment(frag));

        frag = new PostContentFrag();
        frag.setDisplay("@" + post.getUserInfo().getDisplayName());
        frag.setType(2);
        frag.setPostId(post.getId());
        frag.setUserId(post.getUserInfo().getUserId());
        segmentedText.insert(0, new ClickableContentSegment(frag));

        frag = new PostContentFrag();
        frag.setDisplay("//");
        frag.setType(1);
        segmentedText.insert(0, new PostContentSegment(frag));

        return segmentedText;
    }

    public static SegmentedText toContentItems(Post post) {
        List<PostContentFrag> contentFrags = contentFragsOf(post);
        SegmentedText segmentedText = new SegmentedText();
        for (PostContentFrag segment : contentFrags) {
            switch (segment.getType()) {
                // Type 2 becomes a clickable mention segment, type 3 a colored
                // ClickableContentItem, and every other type plain post content.
                case 2:
                    segmentedText.append(new ClickableContentSegment(segment));
                    break;
                case 3:
                    segmentedText.append(new ClickableContentItem(segment));
                    break;
                default:
                    segmentedText.append(new PostContentSegment(segment));
                    break;
            }
        }
        return segmentedText;
    }

    public static List<PostContentFrag> toContentFrags(SegmentedText segmentedText) {
        if (segmentedText == null || CollectionUtils.isEmpty(segmentedText.getSegments())) {
            return new LinkedList<>();
        }

        List<PostContentFrag> contentFrags = new LinkedList<>();
        List<TextSegment2> segments = segmentedText.getSegments();
        for (TextSegment2 segment : segments) {
            if (segment instanceof ClickableContentSegment) {
                contentFrags.add(((ClickableContentSegment) segment).getContent());
            }
            else if(segment instanceof PostContentSegment) {
                contentFrags.add(((PostContentSegment) segment).getContent());
            }
            else if (segment.length() > 0) {
                PostContentFrag frag = new PostContentFrag();
                frag.setType(1);
                frag.setDisplay(String.valueOf(segment.getText()));
                contentFrags.add(frag);
            }
        }
        return contentFrags;
    }

    private static List<PostContentFrag> contentFragsOf(Post post) {
        if (!CollectionUtils.isEmpty(post.getContentFrags())) {
            return post.getContentFrags();
        }
        PostContentFrag frag = new PostContentFrag();
        frag.setDisplay(post.getContent());
        frag.setType(1);
        // The list returned here is immutable, while the branch above returns the post's own list.
        return Collections.singletonList(frag);
    }

}
