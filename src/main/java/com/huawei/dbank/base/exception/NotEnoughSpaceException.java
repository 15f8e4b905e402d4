package com.huawei.dbank.base.exception;

/**
 * The storage has less free room than a download needs.
 */
public class NotEnoughSpaceException extends StorageException {

    public NotEnoughSpaceException(String message) {
        super(message);
    }
}
