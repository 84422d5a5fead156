/*
 * Adds no members; it behaves exactly as its ShortPair superclass.
 */
package com.teamdev.jxcapture;

public final class ObjcClassHandle extends ShortPair {
}
