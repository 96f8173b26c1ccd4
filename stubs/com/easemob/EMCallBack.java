// Stand-in for the Easemob chat SDK's EMCallBack: the result of an asynchronous SDK call.
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
