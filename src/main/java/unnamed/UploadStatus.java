/*
 * Mutable code and message pair that QuestionUploadViewModel2 posts to describe the current
 * upload, save or publish step.
 */
package unnamed;

public class UploadStatus {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
