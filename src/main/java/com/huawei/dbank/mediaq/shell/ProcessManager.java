/*
 * Lazily creates one shared ProcessManager that holds process-control flags, two process fields
 * and a RuntimeHolder around the JVM's Runtime. The flags start with stopped and paused false and
 * autoRestart true. Both process fields start null and initialized starts false.
 */
package com.huawei.dbank.mediaq.shell;

import com.huawei.dbank.mediaq.ui.localfile.RuntimeHolder;

public final class ProcessManager {
    private static ProcessManager instance = null;

    public boolean stopped;
    public boolean paused;
    public boolean autoRestart;
    public Process process;
    public RuntimeHolder runtimeExec;

    private boolean initialized;
    private Process shellProcess;

    private final int readFd;
    private final int writeFd;

    private ProcessManager() {
        this.initialized = false;

        this.stopped = false;
        this.paused = false;
        this.autoRestart = true;
        this.process = null;

        this.shellProcess = null;
        readFd = 26;
        writeFd = 27;

        runtimeExec = new RuntimeHolder(Runtime.getRuntime());
        runtimeExec = new RuntimeHolder(Runtime.getRuntime());
    }

    public static ProcessManager getInstance() {
        if (instance == null) {
            instance = new ProcessManager();
        }

        return instance;
    }
}
