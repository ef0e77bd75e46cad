// Stand-in for the runtime that PulseHookAPI hands work to: one staged task, with its kind, owner,
// priority and the arguments it was made from.
package com.pulseruntime.runtime;

import java.util.List;

public record RuntimeTask(String kind, String owner, int priority, List<Object> arguments) {
}
