package com.teamdev.jxdesktop.win32.com;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.teamdev.jxdesktop.win32.HResult;

import org.junit.jupiter.api.Test;

/**
 * A failing HRESULT becomes a ComException whose text names the code; success codes pass.
 */
class ComExceptionTest {

    @Test
    void failureCodesThrowWithTheirText() {
        // Both 0 and 1 must pass without throwing.
        ComException.checkResult(new HResult(0));
        ComException.checkResult(new HResult(1));

        ComException e = assertThrows(ComException.class, () -> ComException.checkResult(new HResult(0x80004002)));
        assertEquals(0x80004002, e.getHResult());
        assertEquals("COM object method returns error code: 0x80004002; E_NOINTERFACE: No such interface supported",
                e.getMessage());
        // A code without a known name still gets its hex text, followed by "Unknown error".
        assertEquals("COM object method returns error code: 0x80001234; Unknown error",
                new ComException(0x80001234).getMessage());
    }
}
