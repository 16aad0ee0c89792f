package com.evnovel.fit24.input;

/**
 * A contract for views or inputs that can report whether their current content is acceptable.
 */
public interface Validatable {
    boolean isValid();
}
