package unnamed;

/**
 * A fake UBB tag for text explicit line break.
 */
public class LineBreak extends ParagraphModel {
}
