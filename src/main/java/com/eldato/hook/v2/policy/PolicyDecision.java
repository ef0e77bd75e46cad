/*
 * Immutable verdict with a reason. The factories stamp wall-clock milliseconds at creation.
 */
package com.eldato.hook.v2.policy;

public record PolicyDecision(boolean allowed, String reason, long timestamp) {
    public static PolicyDecision allow(String r) {
        return new PolicyDecision(true, r, System.currentTimeMillis());
    }

    public static PolicyDecision deny(String r) {
        return new PolicyDecision(false, r, System.currentTimeMillis());
    }
}
