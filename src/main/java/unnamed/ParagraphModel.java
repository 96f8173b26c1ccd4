package unnamed;

/**
 * Base of the elements of a laid-out UBB paragraph: text runs, images, line breaks, lines and
 * the paragraph itself.
 */
public abstract class ParagraphModel {
}
