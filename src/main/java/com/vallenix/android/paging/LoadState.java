package com.vallenix.android.paging;

/** The states of a paged list: the first load (with or without cached items) and each next page. */
public enum LoadState {
    INIT_LOADING_WITH_CACHE,
    INIT_LOADING_WITHOUT_CACHE,
    INIT_LOAD_SUCCESS,
    INIT_LOAD_FINISHED_WITHOUT_CONTENT,
    INIT_FAILED_WITH_CACHE,
    INIT_FAILED_WITHOUT_CACHE,
    LOADING_NEXT,
    LOAD_NEXT_SUCCESS,
    LOAD_NEXT_FAILED,
    LOAD_FINISHED_WITH_CONTENT,
    LOAD_FINISHED_WITHOUT_CONTENT
}
