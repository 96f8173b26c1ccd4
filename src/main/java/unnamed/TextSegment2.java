/*
 * The contract shared by text segments: their text and length, slicing, and mapping a position to
 * a permitted edit position.
 */
package unnamed;

public interface TextSegment2 {

    CharSequence getText();

    int length();

    TextSegment2 slice(int start, int length);

    int mapOffset(int offset, int index);
}
