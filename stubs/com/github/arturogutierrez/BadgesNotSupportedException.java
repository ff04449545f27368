/*
 * Stand-in for the Badges library's exception (com.github.arturogutierrez:badges is not on Maven Central).
 */
package com.github.arturogutierrez;

public class BadgesNotSupportedException extends Exception {

    public BadgesNotSupportedException(String message) {
        super(message);
    }
}
