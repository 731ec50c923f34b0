/*
 * Receives CartoonRequest's outcome: report gets a result base64 string, error any failure.
 */
package app.api;

/**
 * 异常报告接口
 */
public interface CartoonCallback {

    /**
     * Takes no details; report carries a message instead.
     */
    void error();

    void report(String msg);
}
