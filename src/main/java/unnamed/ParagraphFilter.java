package unnamed;

import java.util.Stack;

/**
 * A filter for the tokenizer. It keeps a stack of open tags, wraps text and
 * inline tags that are outside of any tag in paragraph ([p]) tags, and closes
 * open tags as needed before passing the tokens on to the next handler.
 */
public class ParagraphFilter implements TokenHandler
{
    private TokenHandler next;

    /**
     * Open tag ids, innermost on top; each pop is followed by an end tag sent to next.
     */
    private Stack<Integer>    openTags = new Stack<Integer>();

    /**
     * Set the handler that receives the filtered tokens.
     */
    public void setNext( TokenHandler next )
    {
        this.next = next;
    }

    @Override
    public void startDocument()
    {
        // Drops tags left over from an earlier document.
        openTags.clear();
        next.startDocument();
    }

    @Override
    public void endDocument()
    {
        // Closes innermost first, so next sees every start tag matched.
        while( !openTags.empty() )
        {
            int tagId = openTags.pop();
            closeTag( tagId );
        }
        next.endDocument();
    }

    @Override
    public void startTag( String tagName, int tagId, String attrValue )
    {
        // tag 12 is opened and closed at once
        if ( tagId == 12 )
        {
            // Tag 12 is never pushed, so a later end tag 12 is ignored as not active.
            next.startTag( tagName, tagId, attrValue );
            next.endTag( tagName, tagId );

            return;
        }

        if ( tagId == 11 )
        {
            // Closes everything that is open, so tag 11 elements are never nested and become the
            // only open tag.
            while( !openTags.empty() )
            {
                int openTagId = openTags.pop();
                closeTag( openTagId );
            }
        } else if( tagId == 8 || tagId == 9 )
        {
            // close open inline tags, paragraphs (11) and lists (8, 9)
            while( !openTags.empty() &&
                    ( isInlineTag( openTags.peek() ) ||
                      openTags.peek() == 11 ||
                      openTags.peek() == 8 ||
                      openTags.peek() == 9)
                 )
            {
                int openTagId = openTags.pop();
                closeTag( openTagId );
            }
        } else if( tagId == 10 )
        { // tag 10 belongs inside a list (8 or 9)
            // Closes tags down to the nearest open 8 or 9.
            while( !openTags.empty() )
            {
                if( openTags.peek() == 8 || openTags.peek() == 9 )
                    break;
                int openTagId = openTags.pop();
                closeTag( openTagId );
            }

            if( openTags.empty() )
            { // No list is open here, so insert one
                openTags.push( 8 );
                next.startTag( "ul", 8, null );
            }
        } else if ( isInlineTag( tagId ) )
        {
            // Only an inline tag at top level gets a "p" wrapper; inside any open tag it is nested
            // as is.
            if( openTags.empty() )
            {
                openTags.push( 11 );
                next.startTag( "p", 11, null );
            }
        }

        openTags.push( tagId );
        next.startTag( tagName, tagId, attrValue );
    }

    @Override
    public void endTag( String tagName, int tagId )
    {
        if( openTags.empty() )
        {
            return; // Ignore if stack is empty
        }
        if( !openTags.contains( tagId ) )
            return; // Ignore if tag not active
        // Tags above the match are closed first. Example: with stack [11, x, y], endTag 11 closes
        // y, then x, then 11.
        while( !openTags.empty() )
        {
            if( openTags.peek() == tagId )
            {
                closeTag( openTags.pop() );
                return;
            } else
            {
                closeTag( openTags.pop() );
            }
        }
    }

    @Override
    public void characters( char[] str, int start, int len )
    {
        if( openTags.empty() )
        {
            // Top-level text opens "p", which stays open until tag 11, 8 or 9 arrives, its end tag
            // is sent, or endDocument.
            openTags.push( 11 );
            next.startTag( "p", 11, null );
        }
        next.characters( str, start, len );
    }

    /** In this filter's numbering the ids below the list and paragraph ids (8 to 12) are inline. */
    private static boolean isInlineTag( int tagId )
    {
        return tagId > 0 && tagId < 8;
    }

    private void closeTag( int tagId )
    {
        // The name is looked up again from the id; the name given to startTag is not kept.
        String tagName = TagRegistry.getTagName( tagId );
        next.endTag( tagName, tagId );
    }

}
