/*
 * Keeps one shared NamedLibrary whose three constructor arguments are strings produced by
 * RegionGrabber.decode; getInstance calls load before each return.
 */
package com.teamdev.jxcapture;

final class SingletonLibrary extends NamedLibrary
{
    private static final SingletonLibrary INSTANCE = new SingletonLibrary();

    static SingletonLibrary getInstance()
    {
        // load runs on every call, not only the first.
        INSTANCE.load();

        return INSTANCE;
    }

    private SingletonLibrary()
    {
        // The decode calls run once, when the static INSTANCE is created during class
        // initialization.
        super(RegionGrabber.decode("-cdvdlla6w21ajf"),
              RegionGrabber.decode("4gdx4"), 
              RegionGrabber.decode("2g3u2244w8gqpb15j883"));
    }
}
