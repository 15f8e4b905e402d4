package com.huawei.dbank.mediaq.account2;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The handlers told the results of the logins that SessionManager sends.
 */
public final class SessionListeners {
    private static final CopyOnWriteArrayList<Handler> listeners = new CopyOnWriteArrayList<Handler>();

    public static void clear() {
        listeners.clear();
    }

    public static void add(Handler listener) {
        listeners.addIfAbsent(listener);
    }

    // A copy of message goes to every listener.
    public static void send(Message message) {
        for (Handler listener : listeners) {
            listener.sendMessage(Message.obtain(message));
        }
    }
}
