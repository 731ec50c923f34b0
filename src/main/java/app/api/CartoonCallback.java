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

    /**
     * The visual request's spelling of report: it hands over the result image's Base64.
     */
    default void setBase64(String base64) {
        report(base64);
    }
}
