/*
 * Stand-in for the host framework's exception, which the host program supplies at run time and
 * which can't be had here: a message key and the arguments of its text.
 */
package com.ibm.jac;

public class LocalizedException extends Exception {
    private final String key;
    private final Object[] args;

    public LocalizedException(String key, Object... args) {
        super(key);
        this.key = key;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    public Object[] getArgs() {
        return args;
    }
}
