package unnamed;

/**
 * The outcome of one load: state -1 idle, 0 loading, 1 loaded, 2 failed; with an optional
 * message and the loaded data (or the error).
 */
public class LoadState2<T> {

    private final int state;
    private final String message;
    private final T data;

    public LoadState2(int state) {
        this(state, null, null);
    }

    public LoadState2(int state, String message, T data) {
        this.state = state;
        this.message = message;
        this.data = data;
    }

    public int getState() {
        return state;
    }

    public int getStatus() {
        return state;
    }

    public int getCode() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    /** The data of a follow request: the relation it was made for. */
    public T getRelation() {
        return data;
    }
}
