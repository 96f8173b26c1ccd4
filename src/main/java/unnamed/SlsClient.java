/*
 * Uploads a log group to the log service over HTTP, signing each request as the service expects.
 * The constructor splits the endpoint once into a scheme and a bare host, and it builds one
 * OkHttpClient from the configured timeouts. putLogs serializes the group and derives the MD5,
 * date and signature from the same body bytes. It then runs the call synchronously on the caller's
 * thread. The result goes to the callback: success carries the request id, and failure carries a
 * LogException. An MD5 or signing failure is thrown to the caller instead.
 */
package unnamed;

import android.util.Base64;

import com.aliyun.sls.android.sdk.LogException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Client of the log service's HTTP API: posts a log group as JSON to
 * {project}.{endpoint}/logstores/{logStore}/shards/lb, signed with the STS credentials
 * (HMAC-SHA1 over method, body MD5, content type, date, x-log / x-acs headers and resource).
 * putLogs runs the request on the calling thread, then calls the callback.
 */
public class SlsClient {

    /**
     * Sent as headers and also signed, so each value must match in the header and in stringToSign.
     */
    private static final String API_VERSION = "0.6.0";
    private static final String SIGNATURE_METHOD = "hmac-sha1";
    private static final String CONTENT_TYPE = "application/json";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Host without scheme or trailing slash; putLogs prefixes the project to it.
     */
    private final String scheme;
    private final String endpoint;
    private final StsCredentialProvider credentialProvider;
    private final OkHttpClient httpClient;

    public SlsClient(String endpoint, StsCredentialProvider credentialProvider, ClientConfiguration configuration) {
        String host = endpoint.trim();
        String scheme = "https";
        if (host.startsWith("http://")) {
            scheme = "http";
            host = host.substring("http://".length());
        } else if (host.startsWith("https://")) {
            host = host.substring("https://".length());
        }
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        this.scheme = scheme;
        this.endpoint = host;
        this.credentialProvider = credentialProvider;
        this.httpClient = new OkHttpClient.Builder()
                .connectTimeout(configuration.getConnectionTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(configuration.getSocketTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(configuration.getSocketTimeout(), TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Sends the group. A request that cannot be built throws; an HTTP or network failure goes to
     * callback.onFailure with the service's error code and message.
     */
    public void putLogs(PutLogsRequest request, UploadCallback<PutLogsRequest, PutLogsResult> callback)
            throws LogException {
        // These bytes are used for the MD5, the bodyrawsize header and the request body, so all
        // three agree.
        byte[] body = request.getContent().toJson().getBytes(UTF_8);
        String resource = "/logstores/" + request.getLogStore() + "/shards/lb";
        String host = request.getProject() + "." + endpoint;
        String contentMd5 = md5Hex(body);
        String date = httpDate();
        String token = credentialProvider.getSecurityToken();

        // Canonical x-acs / x-log headers, sorted by name.
        StringBuilder canonicalHeaders = new StringBuilder();
        // The token header is signed and sent only when the token is non-empty; both checks must
        // stay the same, or the signature will not match.
        if (token != null && token.length() > 0) {
            canonicalHeaders.append("x-acs-security-token:").append(token).append('\n');
        }
        // Appended in name order after the x-acs header, each line ending in a newline; the
        // resource follows the last newline directly.
        canonicalHeaders.append("x-log-apiversion:").append(API_VERSION).append('\n')
                .append("x-log-bodyrawsize:").append(body.length).append('\n')
                .append("x-log-signaturemethod:").append(SIGNATURE_METHOD).append('\n');
        String stringToSign = "POST\n" + contentMd5 + "\n" + CONTENT_TYPE + "\n" + date + "\n"
                + canonicalHeaders + resource;
        String signature = hmacSha1(credentialProvider.getAccessKeySecret(), stringToSign);

        Request.Builder builder = new Request.Builder()
                .url(scheme + "://" + host + resource)
                .post(RequestBody.create(MediaType.parse(CONTENT_TYPE), body))
                .header("Date", date)
                .header("Content-MD5", contentMd5)
                .header("x-log-apiversion", API_VERSION)
                .header("x-log-bodyrawsize", String.valueOf(body.length))
                .header("x-log-signaturemethod", SIGNATURE_METHOD)
                .header("Authorization", "LOG " + credentialProvider.getAccessKeyId() + ":" + signature);
        if (token != null && token.length() > 0) {
            builder.header("x-acs-security-token", token);
        }

        // Kept outside the try so finally can close it on every path, including the early return
        // after onSuccess.
        Response response = null;
        try {
            response = httpClient.newCall(builder.build()).execute();
            // Missing header gives an empty request id rather than null.
            String requestId = response.header("x-log-requestid", "");
            if (response.isSuccessful()) {
                callback.onSuccess(request, new PutLogsResult(requestId));
                return;
            }
            // Defaults taken from the HTTP status, for example "403" and its reason phrase, and
            // replaced below by errorCode and errorMessage when the body is a JSON object that has
            // them.
            String errorCode = String.valueOf(response.code());
            String errorMessage = response.message();
            // Reading the body can throw an IOException, which the outer catch reports as
            // LogRequestError.
            String text = response.body() != null ? response.body().string() : "";
            try {
                JsonObject error = new JsonParser().parse(text).getAsJsonObject();
                if (error.has("errorCode")) {
                    errorCode = error.get("errorCode").getAsString();
                }
                if (error.has("errorMessage")) {
                    errorMessage = error.get("errorMessage").getAsString();
                }
            } catch (RuntimeException ignore) {
                // Not a JSON error body: the HTTP status stands as the code.
            }
            callback.onFailure(request, new LogException(errorCode, errorMessage, requestId));
        } catch (IOException e) {
            // Network and read failures carry no request id.
            callback.onFailure(request, new LogException("LogRequestError", e.getMessage(), e, ""));
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * A new formatter each call, since SimpleDateFormat is not thread-safe; the US locale keeps
     * day and month names in English, as HTTP dates need.
     */
    private static String httpDate() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    private static String md5Hex(byte[] data) throws LogException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking turns a negative byte into 0..255 (byte -1 becomes 255, written "FF");
                // %02X gives two uppercase digits per byte, 32 characters in all.
                hex.append(String.format(Locale.US, "%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new LogException("LogClientError", "cannot compute MD5", e, "");
        }
    }

    private static String hmacSha1(String key, String data) throws LogException {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(UTF_8), "HmacSHA1"));
            // NO_WRAP keeps the Base64 signature free of line breaks, which would otherwise end up
            // inside the Authorization header.
            return Base64.encodeToString(mac.doFinal(data.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new LogException("LogClientError", "cannot sign request", e, "");
        }
    }
}
