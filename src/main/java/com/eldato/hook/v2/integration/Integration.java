/*
 * Optional bridge contract: a name for logs and a throwing enable step.
 */
package com.eldato.hook.v2.integration;

public interface Integration {
    String getName();
    void enable() throws Exception;
}
