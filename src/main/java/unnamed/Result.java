/*
 * Holds a status code with an optional message and payload. Code 1 counts as success and code 2 as
 * failure; any other code is neither. getData casts to whatever type the caller expects.
 */
package unnamed;

public class Result {
    
    private int code;
    private String message;
    private Object data;
    
    public Result(int code) {
        this(code, null, null);
    }
    
    public Result(int code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }
    
    public int getCode() {
        return code;
    }
    
    public <T> T getData() {
        return (T) data;
    }
    
    public boolean isSuccess() {
        return getCode() == 1;
    }
    
    public boolean isFailure() {
        return getCode() == 2;
    }
}
