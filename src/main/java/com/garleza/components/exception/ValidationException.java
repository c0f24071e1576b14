/*
 * Collects failed field checks and reports them together as one checked exception. A Validator is
 * built by chaining check calls, each adding a ConstraintViolation when its condition is false,
 * and validate then throws a ValidationException holding them. Each violation stores two integer
 * resource ids, one for the field and one for the message, and can be passed through a Parcel.
 */
package com.garleza.components.exception;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;
import java.util.List;

/**
 * A {@link ValidationException} is an Exception used to notify the caller
 * code of certain data validations failed.
 *
 */
public class ValidationException extends Exception {
    private static final long serialVersionUID = -2140775380018172123L;

    private final List<ConstraintViolation> violations;

    /**
     * Keeps the validator's own list, not a copy, so later check calls on the same Validator also
     * show up in getViolations.
     */
    public ValidationException(Validator validator) {
        violations = validator.violations;
    }

    public static class ConstraintViolation implements Parcelable {
        public static final Creator<ConstraintViolation> CREATOR = new Creator<ConstraintViolation>() {
            @Override
            public ConstraintViolation createFromParcel(Parcel in) {
                return new ConstraintViolation(in);
            }

            @Override
            public ConstraintViolation[] newArray(int size) {
                return new ConstraintViolation[size];
            }
        };

        private final int fieldStrId;
        private final int errorMsgId;

        public ConstraintViolation(int fieldStrId, int errorMsgId) {
            this.fieldStrId = fieldStrId;
            this.errorMsgId = errorMsgId;
        }

        /**
         * Must read the ints in the same order writeToParcel writes them: field id first, then
         * message id.
         */
        private ConstraintViolation(Parcel in) {
            fieldStrId = in.readInt();
            errorMsgId = in.readInt();
        }

        public int getFieldStringId() {
            return fieldStrId;
        }

        public int getErrorMsgId() {
            return errorMsgId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(fieldStrId);
            dest.writeInt(errorMsgId);
        }
    }

    public static class Validator {
        private final List<ConstraintViolation> violations = new LinkedList<ConstraintViolation>();

        /**
         * Returns this so calls chain; a true condition adds nothing, and repeated failing checks
         * each add an entry.
         */
        public Validator check(boolean condition, int fieldStrId, int errorMsgId) {
            if (!condition) {
                violations.add(new ConstraintViolation(fieldStrId, errorMsgId));
            }
            return this;
        }

        /**
         * Does nothing when every check passed, so it can end a chain that found no problems.
         */
        public void validate() throws ValidationException {
            if (!violations.isEmpty()) {
                throw new ValidationException(this);
            }
        }
    }

    /**
     * Starts a new chain, for example check(a, f1, m1).check(b, f2, m2).validate().
     */
    public static Validator check(boolean condition, int fieldStrId, int errorMsgId) {
        return new Validator().check(condition, fieldStrId, errorMsgId);
    }

    public List<ConstraintViolation> getViolations() {
        return violations;
    }
}
