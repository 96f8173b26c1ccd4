/*
 * Adds a request code to ApiRequest. Builder collects the url, params, type, flags and code, and
 * Router.open starts the screen for a result when the code is above 0.
 */
package unnamed;

/** A router request that may also ask for a result (setRequestCode). */
public class RouteRequest extends ApiRequest {
    private final int requestCode;

    RouteRequest(Builder builder) {
        super(builder);
        requestCode = builder.requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public static class Builder extends ApiRequest.Builder {
        /**
         * Stays 0 unless it is set, and Router then falls back to the request's type.
         */
        int requestCode;

        /**
         * These overrides only narrow the return type to Builder, so that a chain of calls can
         * still reach setRequestCode.
         */
        @Override
        public Builder setUrl(String url) {
            super.setUrl(url);
            return this;
        }

        @Override
        public Builder addParam(String key, Object value) {
            super.addParam(key, value);
            return this;
        }

        @Override
        public Builder setType(int type) {
            super.setType(type);
            return this;
        }

        @Override
        public Builder setFlags(int flags) {
            super.setFlags(flags);
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        @Override
        public RouteRequest build() {
            // The base build runs first on this same builder; its result is dropped and the
            // RouteRequest is made from this builder.
            super.build();
            return new RouteRequest(this);
        }
    }
}
