package co.valmera.app.data.model.base;

/** An answer that carries its content under "data". */
public class DataResponse<T> {
    private T data;

    public T getData() { return data; }
}
