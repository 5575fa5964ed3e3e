package com.ralsavo.component.storage.cleaner.trim;

/**
 * Thrown by a trim strategy when the item store it is given is not the one it is written for.
 */
public class CompareTrimStrategyNotMatchException extends RuntimeException {

    public CompareTrimStrategyNotMatchException(String message) {
        super(message);
    }
}
