/*
 * Holds a response's message, status, code and header values as public fields with matching
 * getters and setters; nothing here fills them in.
 */
package app.api;

import java.util.HashMap;
import java.util.Map;

public class ApiResponse {

    public String message;
    public String status;
    /**
     * Starts as an empty map, so getHeaders gives a usable map until setHeaders replaces it with
     * the caller's own map object.
     */
    public Map<String, String> headers = new HashMap<>();

    public String code;

    public String getMessage() {
        return code;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCode() {
        return message;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getStatus() {
        return status;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setCode(String code) {
        this.message = code;
    }

    public void setMessage(String message) {
        this.code = message;
    }
}
