package com.teamdev.jxcapture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * Without a license every capture object is refused when it is created, by the license check.
 */
class LicenceCheckTest {

    @Test
    void captureFactoriesRefuseWithoutLicence() {
        // All three factories fail with the same message as the library singleton, so each of them
        // is stopped by the one license check.
        String refusal = assertThrows(RuntimeException.class, SingletonLibrary::getInstance).getMessage();
        assertEquals(refusal, assertThrows(RuntimeException.class, VideoCapture::create).getMessage());
        assertEquals(refusal, assertThrows(RuntimeException.class, ImageCapture::create).getMessage());
    }
}
