/*
 * Declares one configure method that returns a boolean result.
 */
package com.teamdev.jxcapture;

public interface Configurable
{
    boolean configure();
}
