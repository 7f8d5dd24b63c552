/*
 * Checks that AESUtils.encrypt output differs from its input and decrypts back with the same key.
 * "key" and "key0000000000000" act as the same key, and a different key decrypts to the empty
 * string.
 */
package com.brilavan.core.common.utils;

import com.brilavan.testutil.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class AESUtilsTest extends AppTest {

    @Test
    public void roundTripNeedsTheSameZeroPaddedKey() {
        String enc = AESUtils.encrypt("hello, events", "key");
        assertNotEquals("", enc);
        assertNotEquals("hello, events", enc);
        assertEquals("hello, events", AESUtils.decrypt(enc, "key"));
        assertEquals("hello, events", AESUtils.decrypt(enc, "key0000000000000"));
        assertEquals("", AESUtils.decrypt(enc, "other"));
    }
}
