package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class ReportAttrs {
    public static final class Styleable {
        public static final int[] BlockItem = unnamed.R.styleable.BlockItem;
        public static final int[] ChapterAnswerCard = unnamed.R.styleable.ChapterAnswerCard;
        public static final int[] ReportImageAxis = unnamed.R.styleable.ReportImageAxis;
        public static final int[] ReportStatItem = unnamed.R.styleable.ReportStatItem;
        public static final int[] SwitchProfileItem = unnamed.R.styleable.SwitchProfileItem;
    }
}
