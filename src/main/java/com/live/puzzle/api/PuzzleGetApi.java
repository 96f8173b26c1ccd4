/*
 * Base class for GET calls. Both constructors attach a PuzzleInterceptor, so every subclass
 * decodes only the unwrapped data of a successful reply.
 */
package com.live.puzzle.api;

import unnamed.CodeAwareApi;
import unnamed.CodeCallback;
import unnamed.ParamsProvider;

public class PuzzleGetApi<Form extends ParamsProvider, Result> extends CodeAwareApi<Form, Result> {
    public PuzzleGetApi(String urlPath, Form params) {
        this(urlPath, params, null);
    }

    public PuzzleGetApi(String urlPath, Form params, CodeCallback<Result> dataCodeCallback) {
        super(urlPath, params, dataCodeCallback);
        addInterceptor(new PuzzleInterceptor<>());
    }
}
