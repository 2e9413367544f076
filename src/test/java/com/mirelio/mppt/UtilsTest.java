/*
 * Checks the Modbus frame helpers against fixed frames. getCRC returns the CRC-16 as two hex
 * bytes, low byte first, whether or not the input is spaced. hexToT10 and getThreeHex build the
 * two-byte data field.
 */
package com.mirelio.mppt;

import static org.junit.Assert.assertEquals;

import com.mirelio.mppt.util.Utils;

import org.junit.Test;

/** The frame helpers every command rests on: Modbus CRC (low byte first) and the hex pieces. */
public class UtilsTest {
    @Test
    public void crcAndHexPieces() {
        // Spaced and unspaced hex give the same CRC.
        assertEquals("84 F9", Utils.getCRC("01 03 04 00 00 05"));
        assertEquals("84 F9", Utils.getCRC("010304000005"));
        assertEquals("64 04", Utils.getCRC("01 03 00 0A 00 10"));
        assertEquals("49 B1", Utils.getCRC("01 06 02 10 00 09"));
        assertEquals("00", Utils.hexToT10(0));
        assertEquals("0A", Utils.hexToT10(10));
        assertEquals("CE", Utils.hexToT10(206));
        assertEquals(" 00 0A", Utils.getThreeHex("0A"));
        assertEquals(" 04 1A", Utils.getThreeHex("41A"));
        // A function 06 frame writing 9 to register 0x0210, whose CRC is checked above.
        assertEquals("01 06 02 10 00 09", "01 06 02 10" + Utils.getThreeHex(Utils.hexToT10(9)));
    }
}
