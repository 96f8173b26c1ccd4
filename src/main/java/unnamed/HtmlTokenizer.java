package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;

/**
 * Tokenizer for UBB-style markup ([tag], [tag=value] and [/tag]) that also
 * resolves HTML entities. It reports the start and end of the document,
 * start and end tags and characters to a TokenHandler.
 */


public class HtmlTokenizer
{
    // Lexer states
    private static final int CONTENT = 0;
    /**
     * The lexer is in CONTENT between tags and in INTAG right after a '[' has been consumed.
     */
    private static final int INTAG = 1;

    private TokenHandler handler;

    /**
     * pendingSpace means one space is owed before the next emitted text or tag. inBlock decides
     * whether a whitespace run creates that space or is dropped.
     */
    private boolean pendingSpace, inBlock;

    // Lexer states
    private int state;

    private int pos = 0; // global scanner pos
    private int limit = 0; // and global scanner limit
    /**
     * Holds the entire input after fill; every handler.characters call that passes buffer points
     * into it.
     */
    private char[] buffer = new char[1024 * 64]; // large initial buffer to avoid resizing

    // Lexer buffers
    private CharBuffer tagName = new CharBuffer( buffer, 0, 0 );
    private CharBuffer attrValue = new CharBuffer( buffer, 0, 0 );
    /**
     * Holds resolved entity characters. parseEntity appends after the current end and emits only
     * its own part, so earlier content is never sent again.
     */
    private CharBuffer textBuffer = new CharBuffer( 64 );

    /**
     * The single space sent for each collapsed whitespace run.
     */
    private final static char[] SPACE = {' '};

    public HtmlTokenizer()
    {
    }

    public void setHandler(TokenHandler handler)
    {
        this.handler = handler;
    }

    /**
     * Reads the whole input into the buffer, growing it as needed. The
     * content starts at offset 0 and ends at limit.
     *
     * @throws java.io.IOException
     */

    private void fill(Reader input) throws IOException
    {
        while (true)
        {
            // Leaves one slot free, so buffer[limit] is always inside the array. readEntity reads
            // buffer[pos] with pos equal to limit when numeric digits end the input.
            int max = buffer.length - limit - 1;
            int cnt = input.read( buffer, limit, max );
            if (cnt < 0)
                break;
            limit += cnt;
            // A read that filled every free slot may have more input behind it, so capacity
            // doubles: a 65536-char buffer takes 65535 chars and then grows to 131072.
            if (cnt == max)
            {
                char[] newbuf = new char[buffer.length << 1];
                System.arraycopy( buffer, 0, newbuf, 0, limit );
                buffer = newbuf;
            }
        }
        // fill may have replaced buffer, and tagName and attrValue index into it, so both are
        // rebuilt around the final array.
        tagName = new CharBuffer( buffer, 0, 0 );
        attrValue = new CharBuffer( buffer, 0, 0 );
    }

    public void reset()
    {
        this.buffer = new char[1024 * 64];
        this.pos = 0;
        this.limit = 0;
        // inBlock starts true, so leading whitespace becomes one pending space before the first
        // text.
        this.inBlock = true;
        this.pendingSpace = false;
        this.state = CONTENT;
        this.textBuffer = new CharBuffer( 64 );
    }

    /**
     * Parse the contents of a reader and emit events to the TokenHandler.
     *
     * @throws java.io.IOException
     */
    public void parse(Reader input) throws IOException
    {
        reset();
        // The whole input is read before startDocument, so a read error produces no events at all.
        fill( input );
        handler.startDocument();
        try
        {
            parseContent();
        } finally
        {
            // endDocument is sent even when parseContent throws, for example on input ending in a
            // lone '['.
            handler.endDocument();
        }
    }

    /**
     * The main parser loop. Returns when the input is exhausted.
     */
    private void parseContent() throws IOException
    {
        while (true)
        {
            switch (state)
            {
                case CONTENT:
                    if (pos >= limit)
                        return;
                    if (buffer[pos] == '[')
                    {
                        pos++;
                        state = INTAG;
                    } else if (buffer[pos] == '&')
                    {
                        parseEntity();
                    } else
                    {
                        parseText();
                    }
                    break;
                case INTAG:
                    {
                        // A '[' as the last input character, as in "abc[", ends the parse with
                        // EOFException.
                        if (pos >= limit)
                            throw new EOFException();
                        boolean endTag = buffer[pos] == '/';
                        if (endTag)
                        {
                            pos++;
                            parseEndTag();
                        } else
                        {
                            parseTag();
                        }
                        // Rejected tags leave pos just after the '[' or "[/", so what follows is
                        // scanned again as ordinary content.
                        state = CONTENT;
                        break;
                    }
            }
        }
    }

    /**
     * Parse a piece of (unprocessed) text, i.e. text unbroken by tags or
     * entities.
     * <p/>
     * Upon method exit, pos points at a position where either a tag or
     * entity starts, i.e. at a '[' or '&amp;' position, or at the end of input.
     */
    private void parseText()
    {
        // runs of whitespace become a single pending space
        int start = pos;

        while (pos < limit)
        {
            char ch = buffer[pos++];
            // Stops on '[' or '&' and steps back so that parseContent dispatches it.
            if (ch == '[' || ch == '&')
            {
                pos--;
                break;
            }

            if (isWhitespace( ch ))
            {
                // Flushes the word before this whitespace. Example with inBlock true: "a  b" gives
                // "a", " ", "b"; with inBlock false the spaces are dropped and it gives "a", "b".
                if (pos - 1 > start)
                {
                    if (pendingSpace)
                    {
                        handler.characters( SPACE, 0, 1 );
                        pendingSpace = false;
                    }
                    handler.characters( buffer, start, pos - 1 - start );
                }
                if (inBlock)
                {
                    pendingSpace = true;
                }
                while (pos < limit && isWhitespace( buffer[pos] ))
                    pos++;
                start = pos;
            }
        }
        if (pos > start)
        {
            if (pendingSpace)
            {
                handler.characters( SPACE, 0, 1 );
                pendingSpace = false;
            }
            handler.characters( buffer, start, pos - start );
        }
    }

    /**
     * Reads an entity from the input and stores the resolved entity in
     * textBuffer. Pos MUST point at the '&amp;' that starts the entity upon
     * entry. When the method exits, pos will point after the entity.
     */
    private void parseEntity()
    {
        // Skips the '&'. Entities that directly follow each other, such as "&amp;&lt;", are
        // resolved into textBuffer and emitted as one run.
        pos++;
        int mark = textBuffer.end;
        while (true)
        {
            int c = readEntity();
            if (c < 0)
            {
                // emit a pending space first
                if (pendingSpace)
                {
                    handler.characters( SPACE, 0, 1 );
                    pendingSpace = false;
                }

                if ((textBuffer.end - mark) > 0)
                    handler.characters( textBuffer.data, mark, textBuffer.end - mark );

                // readEntity restored pos to just after the '&', so buffer[pos - 1] is that '&'.
                // It goes out literally and the following name is scanned again as text.
                handler.characters( buffer, pos - 1, 1 );
                return;
            } else if (Character.isSupplementaryCodePoint( c ))
            {
                char[] pair = Character.toChars( c );
                textBuffer.append( pair[0] );
                textBuffer.append( pair[1] );
            } else
                textBuffer.append( (char) c );
            // Only an '&' right after the entity continues the run; any other char ends it.
            if (pos < limit && buffer[pos] == '&')
                pos++;
            else
                break;
        }
        if ((textBuffer.end - mark) > 0)
        {
            if (pendingSpace)
            {
                handler.characters( SPACE, 0, 1 );
                pendingSpace = false;
            }
            handler.characters( textBuffer.data, mark, textBuffer.end - mark );
        }
    }

    /**
     * Reads an entity from pos. When this method is called, pos MUST point at
     * the char after the '&amp;' that starts entities.
     *
     * @return The resolved entity's character or -1, if no entity could be
     *         found.
     */
    private int readEntity()
    {
        int mark = pos;
        int cval = -1;
        int nam_len;

        while (true)
        {
            // Running out of input before a terminator fails, so a name at the very end of the
            // input with no ';' after it, as in "x &abc", is emitted as text.
            if (pos == limit)
            {
                pos = mark;
                return -1;
            }
            char c = buffer[pos++];

            // determine length of entity name / length of &#nnnn; sequences.
            if (c == ';')
            {
                // "&;" has an empty name and is rejected.
                if (pos - mark < 2)
                {
                    pos = mark;
                    return -1;
                }
                nam_len = pos - mark - 1;
                break;
            } else if (!isAlphanumeric( c ) && c != '#')
            {
                // entity without trailing ';'
                nam_len = pos - mark - 1;
                // The terminator is left unread and nam_len excludes it; '#' counts as a name
                // character anywhere in the name.
                pos--;
                break;
            }
        }
        if (buffer[mark] == '#')
        {
            try
            {
                int digitStart = mark + 1;
                int digitCount = 0;
                // A lowercase or uppercase 'x' selects hex. The value is taken from the digits actually
                // present, not from nam_len.
                if (buffer[digitStart] == 'x' || buffer[digitStart] == 'X')
                {
                    digitStart = mark + 2;
                    for (int p = digitStart;
                         (p < limit &&
                                 (
                                 ((buffer[p] >= '0') && (buffer[p] <= '9')) ||
                                         ((buffer[p] >= 'A') && (buffer[p] <= 'F')) ||
                                         ((buffer[p] >= 'a') && (buffer[p] <= 'f')))); p++)
                        digitCount++;
                    // pos ends right after the digits and an optional ';'. Example: "&#x263a;"
                    // with mark on '#' gives 4 digits, so pos is mark + 6 on the ';' and then mark
                    // + 7.
                    pos = mark + digitCount + 2;
                    if (buffer[pos] == ';')
                        pos++;

                    cval = HexUtils.parseHex( buffer, digitStart, digitCount );
                } else
                {
                    for (int p = digitStart;
                         (p < limit && (buffer[p] >= '0') && (buffer[p] <= '9'));
                         p++)
                        digitCount++;
                    // Same for decimal: "&#65;" gives 2 digits, and pos ends at mark + 4.
                    pos = mark + digitCount + 1;
                    if (buffer[pos] == ';')
                        pos++;

                    cval = HexUtils.parseDecimal( buffer, digitStart, digitCount );
                }
                // Any exception while converting the digits restores pos to mark and reports no
                // entity.
                return remapC1Char( cval );
            } catch (Exception x)
            {
                pos = mark;
                return -1;
            }
        } else
        {
            String entName = new String( buffer, mark, nam_len );
            // The exact name is tried first; the lookup ignores the case of the input.
            cval = HtmlEntities.getEntityCode( entName );
            if (cval == -1)
            {
                // try the longest prefix known to work without ';'
                if (nam_len >= 8) nam_len = 8;
                while (nam_len > 0)
                {
                    entName = new String( buffer, mark, nam_len );
                    cval = HtmlEntities.getEntityCodeNoSemicolon( entName );
                    if (cval != -1)
                    {
                        pos = mark + nam_len;
                        return cval;
                    }
                    nam_len--;
                }
                pos = mark;
                return -1;
            }
            // A full name found without a trailing ';' is kept only if it is also listed as valid
            // without ';'.
            if (pos >= 1 && buffer[pos - 1] != ';')
            {
                String entNameSemi = new String( buffer, mark, nam_len );
                if (HtmlEntities.getEntityCodeNoSemicolon( entNameSemi ) == -1)
                {
                    pos = mark;
                    return -1;
                }
            }
            return cval;
        }
    }

    /**
     * Parses a start tag. This method expects pos to point after the '['
     * that starts the tag.
     */
    private void parseTag()
    {
        // The pending space goes out before the tag, so it stays outside the element being opened.
        if (inBlock && pendingSpace)
        {
            handler.characters( SPACE, 0, 1 ); // Append it
            pendingSpace = false;
        }
        int startPos = pos;
        readTagName();

        if (tagName.end == tagName.start)
        {
            // We only found the '[' -- emit it literally
            handler.characters( buffer, pos - 1, 1 );
            return;
        } else
        {
            int tagId = TagRegistry.getTagId( tagName.toString() );
            // An unknown name, or a name that runs to the end of input, sends only the '[' and
            // rewinds; for an unknown zz, "[zz]" yields "[" and then "zz]" as text.
            if (tagId == -1 || pos >= limit)
            {
                // Bad start tag name -- emit first '['.
                handler.characters( buffer, startPos - 1, 1 );
                pos = startPos;
                return;
            } else
            {
                if (buffer[pos] == '=')
                {
                    pos++; // skip over '='
                    // The value is everything up to ']', spaces included, and is "" for "[tag=]".
                    // If no ']' follows, pos steps past limit and the parse ends after startTag.
                    readAttrValue();
                    String attrVal = attrValue.toString();
                    // Handlers get the name TagRegistry holds for tagId, not the spelling found in
                    // the input.
                    String tagName = TagRegistry.getTagName( tagId );

                    handler.startTag( tagName, tagId, attrVal );
                    pos++; // skip over ']'
                    updateState( tagId );
                } else if (buffer[pos] == ']')
                {
                    String tagName = TagRegistry.getTagName( tagId );

                    handler.startTag( tagName, tagId, null );
                    pos++; // skip over ']'
                    updateState( tagId );
                } else
                {
                    // If we cannot find the right delimiter to end tag name,
                    // just pass the '[' as regular text.
                    handler.characters( buffer, startPos - 1, 1 );
                    pos = startPos;
                    return;
                }
            }
        }
    }

    /** [p] is the only block tag. */
    private static boolean isBlockTag( int tagId )
    {
        return tagId == TagRegistry.TAG_P;
    }

    /** Text style tags: [b], [i], [u], [ud], [em]. */
    private static boolean isInlineTag( int tagId )
    {
        return tagId == TagRegistry.TAG_B || tagId == TagRegistry.TAG_I || tagId == TagRegistry.TAG_U
                || tagId == TagRegistry.TAG_UD || tagId == TagRegistry.TAG_EM;
    }

    /**
     * Block tags make whitespace produce a pending space, and inline tags keep the current
     * setting. Any other recognized tag turns it off until the next block tag or end tag.
     */
    private void updateState( int tagId )
    {
        if ( isBlockTag( tagId ) )
        {
            inBlock = true;
        } else if ( isInlineTag( tagId ) )
        {
            // keep the current state
        } else
        {
            inBlock = false;
        }
    }

    /**
     * Every accepted end tag switches inBlock back on, whatever tagId is.
     */
    private void markInside( int tagId )
    {
        inBlock = true;
    }

    /**
     * A tag name is the run of ASCII letters and digits at pos; it may be empty.
     */
    private void readTagName()
    {
        tagName.start = pos; // mark start pos
        tagName.end = pos;
        if( pos == limit )
            return;
        // read in tag name
        while (pos < limit && isAlphanumeric( buffer[pos] ))
            pos++;
        tagName.end = pos;
    }

    private void readAttrValue()
    {
        attrValue.start = pos; // mark start pos
        attrValue.end = pos;
        // read in attribute value
        while( pos < limit && buffer[pos] != ']' )
            pos++;
        attrValue.end = pos;
    }

    private void parseEndTag()
    {
        if (inBlock && pendingSpace)
        {
            handler.characters( SPACE, 0, 1 ); // Append it
            pendingSpace = false;
        }

        // startPos is just after "[/", so startPos - 2 is the '['. Example: "[/]" sends "[/" and
        // leaves "]" to be scanned as text.
        int startPos = pos;
        readTagName();

        if (tagName.start == tagName.end)
        {
            // We only found the '[/' -- emit it literally
            handler.characters( buffer, startPos - 2, 2 );
            return;
        } else
        {
            // Unknown or unterminated end tag -- emit '[/' as text.
            int tagId = TagRegistry.getTagId( tagName.toString() );
            // End tags take no '=' value; anything but ']' right after the name rejects the tag.
            if (tagId == -1 || pos >= limit || buffer[pos] != ']')
            {
                handler.characters( buffer, startPos - 2, 2 );
                pos = startPos;
                return;
            } else
            {
                markInside( tagId );
                String tokenId = TagRegistry.getTagName( tagId );
                handler.endTag( tokenId, tagId );
                pos++; // skip over tag end
            }
            return;
        }
    }

    /**
     * Remaps C1 control character references to the characters they stand
     * for in Windows-1252. All other values are returned unchanged.
     */
    private int remapC1Char( int c )
    {
        // Values not listed, including 0x81, 0x8d, 0x8f, 0x90 and 0x9d, are
        // returned unchanged.
        switch (c)
        {
            case 0x0080:
                return 0x20ac;
            case 0x008e:
                return 0x017d;
            case 0x009e:
                return 0x017e;
            case 0x0082:
                return 0x201a;
            case 0x0083:
                return 0x0192;
            case 0x0084:
                return 0x201e;
            case 0x0085:
                return 0x2026;
            case 0x0086:
                return 0x2020;
            case 0x0087:
                return 0x2021;
            case 0x0088:
                return 0x02c6;
            case 0x0089:
                return 0x2030;
            case 0x008a:
                return 0x0160;
            case 0x008b:
                return 0x2039;
            case 0x008c:
                return 0x0152;
            case 0x0091:
                return 0x2018;
            case 0x0092:
                return 0x2019;
            case 0x0093:
                return 0x201c;
            case 0x0094:
                return 0x201d;
            case 0x0095:
                return 0x2022;
            case 0x0096:
                return 0x2013;
            case 0x0097:
                return 0x2014;
            case 0x0098:
                return 0x02dc;
            case 0x0099:
                return 0x2122;
            case 0x009a:
                return 0x0161;
            case 0x009b:
                return 0x203a;
            case 0x009c:
                return 0x0153;
            case 0x009f:
                return 0x0178;
            default:
                return c;
        }
    }

    protected boolean isWhitespace( char c )
    {
        // Covers tab through carriage return and 0x1c through the ASCII space; no character above
        // 0x20 counts.
        return (c >= 0x09 && c <= 0x0d) || (c >= 0x1c && c <= 0x20);
    }

    protected boolean isAlphanumeric( char c )
    {
        // ASCII only, so any other letter ends a tag or entity name.
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') ||
                (c >= '0' && c <= '9');
    }

}
