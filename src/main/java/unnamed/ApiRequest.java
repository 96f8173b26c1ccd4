/*
 * Describes a request through a fluent Builder that collects a url, query parameters, a range, a
 * listener, a type and flags. build merges the parameters into the url and then copies everything
 * into a read-only ApiRequest. The request keeps only the finished url, so the parameters survive
 * only inside its query string. build requires a url and throws IllegalStateException when none
 * was set.
 */
package unnamed;

import androidx.core.app.ActivityOptionsCompat;
import java.util.HashMap;

public class ApiRequest {
    private String url;
    private int rangeStart;
    private int rangeEnd;
    private ActivityOptionsCompat listener;
    private int type;
    private int flags;
    
    public String getUrl() {
        return url;
    }
    
    public int getRangeStart() {
        return rangeStart;
    }
    
    public int getRangeEnd() {
        return rangeEnd;
    }
    
    public ActivityOptionsCompat getListener() {
        return listener;
    }
    
    public int getType() {
        return type;
    }
    
    public int getFlags() {
        return flags;
    }
    
    /**
     * Package-private, so requests come from Builder.build, which has already appended the query
     * to url.
     */
    ApiRequest(Builder builder) {
        url = builder.url;
        rangeStart = builder.rangeStart;
        rangeEnd = builder.rangeEnd;
        listener = builder.listener;
        type = builder.type;
        flags = builder.flags;
    }
    
    public static class Builder {
        String url;
        int rangeStart;
        int rangeEnd;
        ActivityOptionsCompat listener;
        int type;
        int flags;
        private HashMap<String, Object> params = new HashMap<String, Object>();
        
        public ApiRequest.Builder setUrl(String url) {
            this.url = url;
            return this;
        }
        
        /**
         * A repeated key replaces the earlier value, since params is a HashMap.
         */
        public ApiRequest.Builder addParam(String key, Object value) {
            this.params.put(key, value);
            return this;
        }
        
        /**
         * Both ends are stored as given; no ordering between them is checked.
         */
        public ApiRequest.Builder setRange(int rangeStart, int rangeEnd) {
            this.rangeStart = rangeStart;
            this.rangeEnd = rangeEnd;
            return this;
        }
        
        public ApiRequest.Builder setListener(ActivityOptionsCompat listener) {
            this.listener = listener;
            return this;
        }
        
        public ApiRequest.Builder setType(int type) {
            this.type = type;
            return this;
        }
        
        public ApiRequest.Builder setFlags(int flags) {
            this.flags = flags;
            return this;
        }
        
        public ApiRequest build() {
            if (url == null) {
                throw new IllegalStateException("");
            } else {
                if (params != null) {
                    // params is created along with the builder, so the query is appended on every
                    // build. It is joined with & when the url already has a query: "list?page=2"
                    // becomes "list?page=2&" plus the query, and "list" becomes "list?" plus the
                    // query.
                    if (url.contains("?")) {
                        url = String.format("%s&%s", url, Router.buildQuery(params));
                    } else {
                        url = String.format("%s?%s", url, Router.buildQuery(params));
                    }
                }
                return new ApiRequest(this);
            }
        }
    }
}
