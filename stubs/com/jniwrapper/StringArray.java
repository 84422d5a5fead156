// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/** Only named by ParameterTypes (Class.forName); holds nothing. */
public abstract class StringArray extends Parameter
{
}
