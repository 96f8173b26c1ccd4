/*
 * Requests upload credentials for an image and decodes the response into an Auth object.
 * decodeResponse delegates to parseAuth, which hands the body to the shared Gson instance. Auth
 * then exposes each decoded field through a plain getter.
 */
package com.vallenix.android.module.account.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;

import unnamed.ApiUrls3;
import unnamed.GsonHelper;
import unnamed.ObjectApi;
import unnamed.RequestParams;

public class ImageAuthApi extends ObjectApi {
    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseAuth(content);
    }

    public ImageAuthApi() {
        // The request carries the shared empty form parameters.
        super(ApiUrls3.getImageAuthUrl(), RequestParams.EMPTY_FORM_INSTANCE);
    }

    /**
     * Gson fills the fields reflectively, so any field absent from the body stays null.
     */
    public Auth parseAuth(String content) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(content, Auth.class);
    }

    /**
     * Getters only; nothing in this class assigns the fields, so their values come from Gson when
     * parseAuth decodes a response.
     */
    public class Auth extends BaseData {
        private String AccessKeyId;
        private String AccessKeySecret;
        private String SecurityToken;
        private String Expiration;
        private String Bucket;
        private String EndPoint;
        private String PicName;

        public String getAccessKeyId() {
            return AccessKeyId;
        }

        public String getAccessKeySecret() {
            return AccessKeySecret;
        }

        public String getSecurityToken() {
            return SecurityToken;
        }

        public String getExpiration() {
            return Expiration;
        }

        public String getBucket() {
            return Bucket;
        }

        public String getEndPoint() {
            return EndPoint;
        }

        public String getPicName() {
            return PicName;
        }
    }
}
