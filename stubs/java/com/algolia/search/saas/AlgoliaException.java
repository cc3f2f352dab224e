/*
 * Stand-in for the Algolia search client v3 (com.algolia.search.saas): the error handed to a
 * CompletionHandler when a request fails.
 */
package com.algolia.search.saas;

public class AlgoliaException extends Exception {

    public AlgoliaException(String message, Throwable cause) {
        super(message, cause);
    }
}
