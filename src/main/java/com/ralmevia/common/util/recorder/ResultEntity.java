package com.ralmevia.common.util.recorder;

/**
 * A server answer carried as its body text.
 */
public class ResultEntity<T> {
    /**
     * Null when the request failed or had no body (see UploadUrlCtrl).
     */
    private final T resultEntity;

    public ResultEntity(T resultEntity) {
        this.resultEntity = resultEntity;
    }

    public T getResultEntity() {
        return resultEntity;
    }
}
