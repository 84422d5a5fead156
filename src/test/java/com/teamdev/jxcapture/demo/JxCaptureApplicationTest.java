package com.teamdev.jxcapture.demo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.teamdev.jxcapture.ImageCapture;

import org.junit.jupiter.api.Test;

/**
 * The video demo builds its capture configuration before its window, so without a license its
 * start is refused by the library's license check.
 */
class JxCaptureApplicationTest {

    @Test
    void startIsRefusedWithoutLicence() {
        // Reference message from the library's own check. The demo must fail with the same
        // message.
        String refusal = assertThrows(RuntimeException.class, ImageCapture::create).getMessage();
        RuntimeException e = assertThrows(RuntimeException.class, JxCaptureApplication::new);
        assertEquals(refusal, e.getMessage());
    }
}
