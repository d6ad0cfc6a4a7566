/*
 * Checks whether an email string fully matches one address pattern.
 */
package com.qualara.mobilesdk.utils;

public class EmailValidator {

    public boolean validate(String email) {
        return email.matches("[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
    }
}
