/*
 * Mutable bundle of box metrics (margins, padding, borders, content size) and text attributes,
 * together with four ranking keys: priority, category, subcategory and order. precedes compares
 * two styles on those keys in that sequence, with order bumped by one when content width equals a
 * positive content height. hasSameOrder tests equality on the same adjusted keys. matches combines
 * the two to test whether this style falls between a selector pair's start and end. copy and
 * duplicate move state between instances, though copy transfers fewer fields than duplicate.
 */
package unnamed;

import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.common.ubb.view.FUbbView;

public class TextStyle
{
    /**
     * Value of UiHelper.dpToPx(12), computed once when the class is initialised.
     */
    public static final float DEFAULT_PADDING = UiHelper.dpToPx(12);

    private float marginLeft      = 0f;
    private float marginTop       = 0f;
    private float marginBottom    = 0f;
    private int   priority        = 0;
    private float paddingLeft     = 0f;
    private int   category        = 0;
    private float paddingRight    = 0f;
    private int   subcategory     = 0;
    private float borderLeft      = 0f;
    private int   order           = 0;
    private float borderRight     = 0f;
    private float contentWidth    = 0f;
    private float contentHeight   = 0f;
    /**
     * scale has no initialiser, so the no-argument constructor leaves it at 0.
     */
    private float scale;
    private float lineSpacing     = 0f;
    private boolean bold          = false;
    private boolean italic        = false;
    private int indentLevel       = 0;
    private int spacingBelow      = 0;
    private int fontSize;

    public TextStyle()
    {
        // Only the font size comes from FUbbView; every other field keeps its declared default.
        fontSize = FUbbView.getFontSize();
    }
    
    /**
     * Parameters follow field declaration order, which interleaves the ranking keys with the
     * metrics. duplicate depends on passing its arguments in exactly this order.
     */
    public TextStyle( float marginLeft,
                      float marginTop,
                      float marginBottom,
                      int priority,
                      float paddingLeft,
                      int category,
                      float paddingRight,
                      int subcategory,
                      float borderLeft,
                      int order,
                      float borderRight,
                      float contentWidth,
                      float contentHeight,
                      float scale,
                      float lineSpacing,
                      boolean bold,
                      boolean italic,
                      int indentLevel,
                      int spacingBelow, int fontSize
    )
    {
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.marginBottom = marginBottom;

        this.priority = priority;
        this.paddingLeft = paddingLeft;
        this.category = category;
        this.paddingRight = paddingRight;
        this.subcategory = subcategory;
        this.borderLeft = borderLeft;
        this.order = order;
        this.borderRight = borderRight;
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;
        this.scale = scale;
        this.lineSpacing = lineSpacing;
        this.bold = bold;
        this.italic = italic;
        this.indentLevel = indentLevel;
        this.spacingBelow = spacingBelow;
        this.fontSize = fontSize;
    }

    public int getPriority()
    {
        return priority;
    }

    public float getPaddingLeft() {
        return paddingLeft;
    }

    public int getCategory()
    {
        return category;
    }

    public float getPaddingRight() {
        return paddingRight;
    }

    public int getSubcategory()
    {
        return subcategory;
    }

    public int getOrder()
    {
        return order;
    }

    public float getContentWidth()
    {
        return contentWidth;
    }

    public float getContentHeight()
    {
        return contentHeight;
    }

    public float getScale() {
        return scale;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public int getSpacingBelow() {
        return spacingBelow;
    }

    public void setMarginLeft(float marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setMarginTop(float marginTop) {
        this.marginTop = marginTop;
    }

    public void setMarginBottom(float marginBottom) {
        this.marginBottom = marginBottom;
    }

    public void setPriority( int priority )
    {
        this.priority = priority;
    }
    
    public void setCategory( int category )
    {
        this.category = category;
    }

    public void setSubcategory( int subcategory )
    {
        this.subcategory = subcategory;
    }

    public void setOrder( int order )
    {
        this.order = order;
    }

    public void setBorderRight(float borderRight) {
        this.borderRight = borderRight;
    }

    public void setContentWidth(float contentWidth) {
        this.contentWidth = contentWidth;
    }

    public void setContentHeight(float contentHeight) {
        this.contentHeight = contentHeight;
    }

    public void setSpacingBelow(int spacingBelow)
    {
        this.spacingBelow = spacingBelow;
    }

    public void setFontSize(int fontSize)
    {
        this.fontSize = fontSize;
    }

    /**
     * Takes sixteen fields from other. marginLeft, marginTop, marginBottom and italic keep this
     * instance's own values.
     */
    public void copy( TextStyle other )
    {
        priority = other.priority;
        paddingLeft = other.paddingLeft;
        category = other.category;
        paddingRight = other.paddingRight;
        subcategory = other.subcategory;
        borderLeft = other.borderLeft;
        order = other.order;
        borderRight = other.borderRight;
        contentWidth = other.contentWidth;
        contentHeight = other.contentHeight;
        scale = other.scale;
        lineSpacing = other.lineSpacing;
        bold = other.bold;
        indentLevel = other.indentLevel;
        spacingBelow = other.spacingBelow;
        fontSize = other.fontSize;
    }

    public TextStyle duplicate()
    {
        // Passes all twenty fields in constructor order, so later setter calls on the result leave
        // this instance unchanged.
        return new TextStyle( marginLeft, marginTop, marginBottom,
                              priority, paddingLeft, category, paddingRight,
                              subcategory, borderLeft, order, borderRight,
                              contentWidth, contentHeight, scale, lineSpacing,
                              bold, italic, indentLevel, spacingBelow, fontSize );
    }

    public float getTotalWidth()
    {
        // Sum of the left margin, both borders and the content width, with no padding. Example: 12
        // + 1 + 1 + 100 = 114.
        return marginLeft + borderLeft + borderRight + contentWidth;
    }

    public float getTotalHeight()
    {
        // marginBottom is subtracted and both padding fields are added. Example: marginTop 10,
        // marginBottom 4 and paddings of 6 and 6 give 18.
        return marginTop - marginBottom + paddingLeft + paddingRight;
    }

    public float getHorizontalExtras()
    {
        // Same sum as getTotalWidth but without marginLeft.
        return borderLeft + borderRight + contentWidth;
    }

    /**
     * Returns the indentation level plus the spacing below, plus one when
     * the content width equals a positive content height.
     */
    public int getIndentTotal()
    {
        // Uses exact float equality, and a 0 by 0 box adds nothing because the height must be
        // positive. Example: indentLevel 2, spacingBelow 1 and a 40 by 40 box give 4.
        boolean hasWidthAndHeight = contentWidth == contentHeight && contentHeight > 0f;

        return indentLevel + spacingBelow + (hasWidthAndHeight ? 1 : 0);
    }

    public boolean matches( UbbSelectorPair selectorPair )
    {
        TextStyle selectorStart = selectorPair.getStartPosition();
        TextStyle selectorEnd = selectorPair.getEndPosition();

        // True when start <= this < end in precedes ordering. The start bound is inclusive through
        // hasSameOrder; the end bound is exclusive because end must strictly precede this.
        return (precedes( selectorStart ) || hasSameOrder( selectorStart )) && selectorEnd.precedes( this );
    }

    /**
     * Compares the position of this style with another one by priority,
     * category, subcategory and order.
     * 
     * @param other The other element.
     * @return true if this element is placed after the other one.
     */
    public boolean precedes( TextStyle other )
    {
        // The first key that differs decides. If all keys are equal the method falls through to
        // the adjusted order test, which returns false on a tie, so the comparison is strict.
        int p = priority;
        int q = other.getPriority();
        if ( p > q )
        {
            return true;
        }
        if ( priority < other.getPriority() )
        {
            return false;
        }

        if ( category > other.getCategory() )
        {
            return true;
        }
        if ( category < other.getCategory() )
        {
            return false;
        }

        if ( subcategory > other.getSubcategory() )
        {
            return true;
        }
        if ( subcategory < other.getSubcategory() )
        {
            return false;
        }

        // Order gains 1 when content width equals a positive content height, the same bump
        // getIndentTotal uses. Example: order 3 with a 20 by 20 box ranks as 4 and ties an order-4
        // style without a square box, and a tie returns false.
        int indentTotal = order + (contentWidth == contentHeight && contentHeight > 0 ? 1 : 0);
        int otherIndentTotal = other.getOrder() + (other.getContentWidth() == other.getContentHeight() && other.getContentHeight() > 0 ? 1 : 0);
        return !(indentTotal <= otherIndentTotal);
    }

    /**
     * Compares the position of this style with another one by subcategory
     * and order only.
     * 
     * @param other The other element.
     * @return true if this element is placed after the other one.
     */
    public boolean precedesBySubcategory( TextStyle other )
    {
        // Priority and category are ignored. Two styles that differ only in those keys compare as
        // neither after the other.
        if ( subcategory > other.getSubcategory() )
        {
            return true;
        }
        if ( subcategory < other.getSubcategory() )
        {
            return false;
        }

        int indentTotal = order + (contentWidth == contentHeight && contentHeight > 0 ? 1 : 0);
        int otherIndentTotal = other.getOrder() + (other.getContentWidth() == other.getContentHeight() && other.getContentHeight() > 0 ? 1 : 0);
        return !(indentTotal <= otherIndentTotal);
    }

    public boolean hasSameOrder( final TextStyle other )
    {
        // Tests equality on the same four keys as precedes, with the same order bump. For any pair
        // a and b, exactly one of a.precedes(b), b.precedes(a) and a.hasSameOrder(b) is true.
        boolean result = priority == other.getPriority() && category == other.getCategory() && subcategory == other.getSubcategory();
        result &= order + (contentWidth == contentHeight && contentHeight > 0 ? 1 : 0) == other.getOrder() + (other.getContentWidth() == other.getContentHeight() && other.getContentHeight() > 0 ? 1 : 0);

        return result;
    }
}
