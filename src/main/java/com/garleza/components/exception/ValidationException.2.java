package com.garleza.components.exception;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("PMD.AbstractNaming")
public class ValidationException extends Exception {
    private static final long serialVersionUID = -2140775380018172123L;

    private final List<ConstraintViolation> violations;

    public ValidationException(Validator validator) {
        super();

        this.violations = validator.violations;
    }

    public static Validator check(boolean assertion, int fieldName, int errorMsgStrId) {
        return new ValidationException.Validator().check(assertion, fieldName, errorMsgStrId);
    }

    public List<ConstraintViolation> getViolations() {
        return violations;
    }

    public static class Validator {
        private final List<ConstraintViolation> violations = new LinkedList<ConstraintViolation>();

        public Validator check(boolean assertion, int fieldName, int errorMsgStrId) {
            if (!assertion) {
                violations.add(new ConstraintViolation(fieldName, errorMsgStrId));
            }

            return this;
        }

        public void validate() throws ValidationException {
            if (!violations.isEmpty()) {
                throw new ValidationException(this);
            }
        }
    }

    @SuppressWarnings("PMD.AbstractNaming")
    public static class ConstraintViolation implements Parcelable {
        public static final Creator<ConstraintViolation> CREATOR = new Creator<ConstraintViolation>() {
            @Override
            public ConstraintViolation createFromParcel(Parcel source) {
                return new ConstraintViolation(source);
            }

            @Override
            public ConstraintViolation[] newArray(int size) {
                return new ConstraintViolation[size];
            }
        };

        // String resource ids
        private final int fieldStrId;
        private final int errorMsgId;

        public ConstraintViolation(int fieldStrId, int errorMsgId) {
            super();
            this.fieldStrId = fieldStrId;
            this.errorMsgId = errorMsgId;
        }

        private ConstraintViolation(Parcel source) {
            fieldStrId = source.readInt();
            errorMsgId = source.readInt();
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
}
