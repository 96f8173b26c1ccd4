package unnamed;

/**
 * A Character buffer for expanding text, e.g. in the tokenizer.
 */
public class CharBuffer
{
    CharBuffer next = null;
    char [] data;
    /**
     * Content is data[start, end); a buffer wrapping another array may start above 0.
     */
    int start;
    int end;
    
    /**
     * Create an empty CharBuffer
     */
    CharBuffer()
    {
    }
    
    /**
     * Create an empty CharBuffer with an initial capacity
     */
    CharBuffer( int capacity )
    {
        data = new char[capacity];
        start = 0;
        end = 0;
    }
    
    /**
     * Create a CharBuffer, wrapping a reference to another char array
     */
    CharBuffer( char[] data, int start, int end)
    {
        this.data = data;
        this.start = start;
        this.end = end;
    }
    
    /**
     * Add the char to the end of the CharBuffer, expanding if needed. 
     */
    void append( char ch )
    {
        // The buffer counts as full when end reaches the array length, even if start is above 0.
        // ensureCapacity then doubles the array and moves the content to index 0.
        if( end == data.length )
        {
            ensureCapacity( data.length*2 );
        }
        data[end++] = ch;
    }
    
    /**
     * Ensure the Buffer has at least some capacity.
     * <p> Existing content is moved to the start of the new array.
     */
    void ensureCapacity( int cap )
    {
        if( data.length >= cap )
            return;
        char[] newdata = new char[cap];
        // Only data[start, end) is copied, and both indexes are rebased: start 3 and end 10 become
        // 0 and 7.
        System.arraycopy( data, start, newdata, 0, end-start );
        end -= start;
        start = 0;
        data = newdata;
    }
    
    /**
     * Check content for equality with the string, lower-casing the buffered chars
     */
    public boolean equalsIgnoreCase( String str )
    {
        // Only the buffered chars are lower-cased, so str must already be lower case: content
        // "Img" matches "img" but not "IMG".
        if( end-start != str.length() )
            return false;
        final int len = str.length();
        for( int i=0; i<len; i++ )
        {
            char cs = str.charAt(i);
            char cd = data[start+i];
            if( cd != cs && Character.toLowerCase( cd ) != cs )
                return false;
        }
        return true;
    }
    
    @Override
    public String toString()
    {
        // An empty or inverted range gives "".
        if( end - start <= 0 )
            return "";
        return new String( data, start, end - start );
    }
}
