/*
 * Request-line parts that setupSigner sets and buildCanonicalRequest reads as the first three
 * canonical lines, beside the inherited header map; values are stored unchanged.
 */
package app.api;

/**
 * The parts of the canonical request: app.api.ApiResponse's header map, plus method, path and
 * query.
 */
public class CanonicalRequest extends ApiResponse {
    public String method;
    public String path;
    public String query;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
