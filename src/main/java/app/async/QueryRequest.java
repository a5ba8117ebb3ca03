/*
 * Plain holder read by TaskBase.fetch, where a null body means a GET and any non-null body a POST.
 */
package app.async;

/**
 * A query: the address it goes to and, for a POST, its JSON body.
 */
public class QueryRequest {
    public String url;
    public String body;

    public QueryRequest(String url, String body) {
        this.url = url;
        this.body = body;
    }
}
