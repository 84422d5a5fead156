// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

public interface StringParameter
{
    String getValue();
}
