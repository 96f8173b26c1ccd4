/*
 * Static lookup from HTML entity names to single characters, built once by the static initializer
 * from properties resources loaded relative to this class. Three resources fill namedEntities and
 * a reverse map from character to name. A fourth resource fills a separate table of names that are
 * accepted without a trailing semicolon. Both getters try the exact name first, then its
 * lower-cased form, and return -1 when neither matches. A resource that fails to load is logged,
 * and its names are simply absent from the tables.
 */
package unnamed;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * Utility class to look up HTML entities and their character
 * representation.
 */
public class HtmlEntities
{
    /**
     * Lookups try the exact name first, then the lower-cased name.
     */
    private static HashMap<String, Character> namedEntities = new HashMap<String, Character>();
    /**
     * Reverse of namedEntities. When two names map to the same character, whichever name is loaded
     * last keeps the entry.
     */
    private static HashMap<Character, String> namesByCodePoint = new HashMap<Character, String>();
    private static HashMap<String, Character> namedEntitiesNoSemicolon = new HashMap<String, Character>();
    
    static
    {
        loadEntities( "htmllat1.properties" );
        loadEntities( "htmlspecial.properties" );
        loadEntities( "htmlsymbol.properties" );
        loadEntitiesNoSemicolon( "htmlnosemicolon.properties" );
    }

    public static int getEntityCode( String entityName )
    {
        // Returns -1 for an unknown name; the exact name is tried before the lower-cased one.
        Character ch = namedEntities.get( entityName );
        if( ch == null )
            ch = namedEntities.get( entityName.toLowerCase() );
        if( ch == null )
            return -1;
        return (int) ch.charValue();
    }

    public static int getEntityCodeNoSemicolon( String entityName )
    {
        Character ch = namedEntitiesNoSemicolon.get( entityName );
        if( ch == null )
            ch = namedEntitiesNoSemicolon.get( entityName.toLowerCase() );
        if( ch == null )
            return -1;
        return (int) ch.charValue();
    }

    private static void loadEntities( String resName )
    {
        try
        {
            Properties props = new Properties();
            InputStream inputStream = HtmlEntities.class.getResourceAsStream( resName );
            try
            {
                props.load( inputStream );
            }
            finally
            {
                // Runs even if load fails. A missing resource gives a null stream, and the
                // resulting exception reaches the catch below, which only logs it.
                inputStream.close();
            }
            for( Object obj : props.keySet() )
            {
                String key = (String)obj;
                String val = props.getProperty( key );
                // Only the first char of each value is stored. A name that appears again in a
                // later resource replaces the earlier entry.
                namedEntities.put( key, val.charAt(0) );
                namesByCodePoint.put( val.charAt(0), key );
            }
        }
        catch ( Exception x )
        {
            LogUtils.error( HtmlEntities.class.getSimpleName(), "load resource error : "+resName, x );
        }
    }
    
    private static void loadEntitiesNoSemicolon( String resName )
    {
        try
        {
            Properties props = new Properties();
            InputStream inputStream = HtmlEntities.class.getResourceAsStream( resName );
            try
            {
                props.load( inputStream );
            }
            finally
            {
                inputStream.close();
            }
            // Clearing first leaves this table holding only this one resource's names.
            namedEntitiesNoSemicolon.clear();
            for( Object obj : props.keySet() )
            {
                String key = (String)obj;
                String val = props.getProperty( key );
                namedEntitiesNoSemicolon.put( key, val.charAt(0) );
            }
        }
        catch ( Exception x )
        {
            LogUtils.error( HtmlEntities.class.getSimpleName(), "load resource error : "+resName, x );
        }
    }
}
