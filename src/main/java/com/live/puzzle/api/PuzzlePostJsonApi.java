/*
 * Base class for JSON-body POST calls. The three constructors chain down to the four-argument one,
 * which attaches a PuzzleInterceptor; shorter forms default to empty form params and a null
 * callback.
 */
package com.live.puzzle.api;

import unnamed.CodeCallback;
import unnamed.JsonStringApi;
import unnamed.RequestParams;

public abstract class PuzzlePostJsonApi<Result> extends JsonStringApi<Result> {

    public PuzzlePostJsonApi(String urlPath, String jsonBody) {
        this(urlPath, RequestParams.EMPTY_FORM_INSTANCE, jsonBody);
    }

    public PuzzlePostJsonApi(String urlPath, RequestParams params, String jsonBody) {
        this(urlPath, params, jsonBody, null);
    }

    public PuzzlePostJsonApi(String urlPath, RequestParams params, String jsonBody, CodeCallback<Result> dataCodeCallback) {
        super(urlPath, params, jsonBody, dataCodeCallback);
        addInterceptor(new PuzzleInterceptor<>());
    }

    @Override
    public boolean useDefaultInterceptor() {
        // Subclasses can override this; PuzzleRequestUtils.post does so with a caller-supplied
        // flag.
        return false;
    }
}
