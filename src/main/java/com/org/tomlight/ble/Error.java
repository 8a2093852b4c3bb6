/*
 * Holds an integer code and a text description as a value object whose equality, hashing and text
 * form all use both fields.
 */
package com.org.tomlight.ble;

import java.util.Objects;

public class Error {
    int Code;
    String describe;

    public Error(int Code, String describe)
    {
        this.Code = Code;
        this.describe = describe;
    }


    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * Equal only when class, code and description all match; hashCode uses the same two fields, so
     * the two agree in hash-based collections.
     */
    @Override
    public boolean equals(Object obj) {

        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        Error error = (Error) obj;
        return Code == error.Code &&
                describe.equals(error.describe);
    }

    @Override
    public int hashCode() {
        return Objects.hash(Code, describe);
    }

    @Override
    public String toString() {
        return "Error{" +
                "Code=" + Code +
                ", describe='" + describe + '\'' +
                '}';
    }
}
