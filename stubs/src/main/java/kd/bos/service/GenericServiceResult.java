// Stand-in of the host platform: the result of a business service call.
package kd.bos.service;

public class GenericServiceResult<T> {

    private final Boolean success;
    private final String message;
    private final T data;

    private GenericServiceResult(Boolean success, String message, T data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public static <T> GenericServiceResult<T> success(T data) {
        return new GenericServiceResult<>(true, null, data);
    }

    public static <T> GenericServiceResult<T> fail(String message) {
        return new GenericServiceResult<>(false, message, null);
    }

    public Boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
