/*
 * Requests a verification for a phone number, tagged as either a retrieve or a register flow, and
 * extracts a verification string from the reply. Error statuses 412, 409 and 404 go to abstract
 * hooks the subclass supplies. Other statuses go to the superclass handler.
 */
package com.vallenix.android.module.account.api;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.HttpStatusException;

import org.json.JSONException;

import unnamed.ApiUrls3;
import unnamed.FormApi;
import unnamed.HttpResponse;
import unnamed.LogUtils;
import unnamed.RequestParams;
import unnamed.ResponseParser;

public abstract class PhoneVerificationApi extends FormApi<PhoneVerificationApi.VerificationParams, String> {
    public static enum Type {
        RETRIEVE, REGISTER
    }

    @Override
    public String decodeResponse(String content) throws DecodeResponseException {
        return parseVerification(content);
    }

    public PhoneVerificationApi(String phone, Type type) {
        super(ApiUrls3.getPhoneVerificationUrl(), new VerificationParams(phone, type));
    }

    /**
     * Returns null in three cases: the parser yields no object, the object lacks a "verification"
     * key, or reading it throws JSONException, which is logged rather than rethrown.
     */
    protected String parseVerification(String content) throws DecodeResponseException {
        try {
            HttpResponse resp = ResponseParser.parseObject(content);
            if (resp == null) {
                return null;
            }
            if (resp.has("verification")) {
                return resp.getString("verification");
            }
        } catch (JSONException e) {
            LogUtils.error(this, e);
        }
        return null;
    }

    public static class VerificationParams extends RequestParams {
        public VerificationParams(String phone, Type type) {
            addParam("info", phone);
            // Only RETRIEVE sends "retrieve"; REGISTER and a null type both send "register".
            if (type == Type.RETRIEVE) {
                addParam("type", "retrieve");
            } else {
                addParam("type", "register");
            }
        }
    }

    @Override
    public String apiName() {
        return PhoneVerificationApi.class.getSimpleName();
    }

    @Override
    public boolean onHttpStatusException(HttpStatusException exception) {
        int statusCode = exception.getStatusCode();
        // Each matched code returns true after its callback, so a 409, for example, calls
        // onConflict and never reaches the superclass handler.
        if (412 == statusCode) {
            onPreconditionFailed();
            return true;
        } else if (409 == statusCode) {
            onConflict();
            return true;
        } else if (404 == statusCode) {
            onNotFound();
            return true;
        }
        return super.onHttpStatusException(exception);
    }

    protected abstract void onPreconditionFailed();

    protected abstract void onConflict();

    protected abstract void onNotFound();
}
