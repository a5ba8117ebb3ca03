/*
 * Status starts as null until a caller assigns SUCCESS or FAIL.
 */
package app.async;

/**
 * The answer of a query: its status.
 */
public class QueryResult {
    public enum Status {
        SUCCESS, FAIL
    }

    public Status status;
}
