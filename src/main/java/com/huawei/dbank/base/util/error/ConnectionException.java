package com.huawei.dbank.base.util.error;

import java.io.IOException;

/**
 * A request could not reach its server.
 */
public class ConnectionException extends IOException {

    public ConnectionException(String message) {
        super(message);
    }
}
