/*
 * Memberless package-private class, used only as an ignored constructor parameter type.
 */
package com.teamdev.jxdesktop;

final class LicenseFinderAccess {
}
