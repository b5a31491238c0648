package app.offerwall.sdk.core.model;

/**
 * The offerwall server's answer: code 0 and data, or a nonzero error code.
 */
public class ApiResponse<T> {

    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
