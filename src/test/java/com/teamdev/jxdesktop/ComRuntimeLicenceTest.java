package com.teamdev.jxdesktop;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jniwrapper.Library;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * With no licence present, every access to the COM runtime is refused by the licence check.
 */
class ComRuntimeLicenceTest {

    @Test
    void refusesWithoutLicence(@TempDir Path dir) throws Exception {
        String libraryPath = System.getProperty("java.library.path");
        try {
            // No native library to search next to: the search itself fails.
            System.setProperty("java.library.path", dir.toString());
            assertThrows(RuntimeException.class, ComRuntime::getInstance);

            // The library is found, but no licence lies beside it or on the classpath.
            Files.createFile(dir.resolve(System.mapLibraryName(Library.NATIVE_CODE)));
            // An empty file with the platform's library name is enough to reach the licence check.
            String message = assertThrows(RuntimeException.class, ComRuntime::getInstance).getMessage();
            assertTrue(message.endsWith("No valid license found."), message);
            // Nothing is remembered from a refused check.
            assertThrows(RuntimeException.class, ComRuntime::initialize);
        } finally {
            // Restored so that later tests in the same JVM search the original path.
            System.setProperty("java.library.path", libraryPath);
        }
    }
}
