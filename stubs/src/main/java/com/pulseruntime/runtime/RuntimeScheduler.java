// Stand-in for the runtime that PulseHookAPI hands work to: its scheduler keeps the staged tasks,
// highest priority first and, within one priority, in the order they were staged.
package com.pulseruntime.runtime;

import java.util.ArrayList;
import java.util.List;

public final class RuntimeScheduler {
    private final List<RuntimeTask> staged = new ArrayList<>();

    public synchronized void stage(RuntimeTask task) {
        int index = 0;
        while (index < staged.size() && staged.get(index).priority() >= task.priority()) {
            index++;
        }
        staged.add(index, task);
    }

    public synchronized List<RuntimeTask> staged() {
        return List.copyOf(staged);
    }
}
