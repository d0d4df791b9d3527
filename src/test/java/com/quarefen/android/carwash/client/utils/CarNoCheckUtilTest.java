/*
 * Checks which plate strings CarNoCheckUtil accepts.
 */
package com.quarefen.android.carwash.client.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CarNoCheckUtilTest {

    @Test
    public void acceptsProvinceLetterAndFiveSigns() {
        assertTrue(CarNoCheckUtil.checkIsCarNo("苏E12345"));
        // A lowercase city letter and letters among the last five signs are accepted.
        assertTrue(CarNoCheckUtil.checkIsCarNo("苏eA2B45"));
    }

    @Test
    public void rejectsWrongLengthOrDigitAsCityLetter() {
        assertFalse(CarNoCheckUtil.checkIsCarNo("苏E1234"));
        assertFalse(CarNoCheckUtil.checkIsCarNo("苏E123456"));
        assertFalse(CarNoCheckUtil.checkIsCarNo("苏112345"));
        // A sign that is neither a letter nor a digit is rejected.
        assertFalse(CarNoCheckUtil.checkIsCarNo("苏E1234-"));
    }
}
