package com.huawei.hwid.core.ipc;

import java.lang.reflect.Method;

/**
 * The dual-SIM telephony interface of phones that have one (absent on stock Android).
 */
public final class ChannelManager {
    private static final String MSIM_CLASS = "android.telephony.MSimTelephonyManager";
    private static ChannelManager instance;

    private ChannelManager() {
    }

    public static boolean isAvailable() {
        try {
            Class.forName(MSIM_CLASS);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static synchronized ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    /** SIM state of the slot, as TelephonyManager.getSimState gives it (5 = ready); 0 if unknown. */
    public int getSiteType(int slot) {
        try {
            Class<?> cls = Class.forName(MSIM_CLASS);
            Object manager = cls.getMethod("getDefault").invoke(null);
            Method getSimState = cls.getMethod("getSimState", int.class);
            return ((Integer) getSimState.invoke(manager, slot)).intValue();
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }
}
