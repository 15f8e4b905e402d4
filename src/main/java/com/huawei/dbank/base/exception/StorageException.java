package com.huawei.dbank.base.exception;

/**
 * The download folder cannot take a file: no storage, or no room.
 */
public class StorageException extends Exception {

    public StorageException(String message) {
        super(message);
    }
}
