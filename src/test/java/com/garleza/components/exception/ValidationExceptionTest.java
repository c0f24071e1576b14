/*
 * Unit test of ValidationException's chained checks: each check takes a condition, a field id and
 * a message id, and validate throws only when some condition was false, carrying the failed
 * checks.
 */
package com.garleza.components.exception;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class ValidationExceptionTest {

    /**
     * Distinct ids so each assertion can tell which field and message were recorded.
     */
    private static final int NAME = 1;
    private static final int EMAIL = 2;
    private static final int PHONE = 3;
    private static final int REQUIRED = 10;
    private static final int INVALID = 11;

    @Test
    public void validateThrowsWithTheFailedChecksInOrderAndPassesWhenAllHold() throws Exception {
        // Every condition holds, so validate must return without throwing.
        ValidationException.check(true, NAME, REQUIRED).check(true, EMAIL, INVALID).validate();

        try {
            // The first and third checks fail and the second passes, so exactly two violations are
            // expected in call order: NAME with REQUIRED, then PHONE with INVALID.
            ValidationException.check(false, NAME, REQUIRED)
                    .check(true, EMAIL, INVALID)
                    .check(false, PHONE, INVALID)
                    .validate();
            fail("two checks failed");
        } catch (ValidationException e) {
            final List<ValidationException.ConstraintViolation> violations = e.getViolations();
            assertEquals(2, violations.size());
            assertEquals(NAME, violations.get(0).getFieldStringId());
            assertEquals(REQUIRED, violations.get(0).getErrorMsgId());
            assertEquals(PHONE, violations.get(1).getFieldStringId());
            assertEquals(INVALID, violations.get(1).getErrorMsgId());
        }
    }
}
