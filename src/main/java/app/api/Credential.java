/*
 * Filled by CartoonRequest.setupSigner on every send; xDate holds the one timestamp that the
 * x-date header, the X-Date request header and the string to sign all read, so it must not change
 * between those steps.
 */
package app.api;

/**
 * The signing credential: app.api.ServiceInfo's region and service, plus the key pair and the X-Date
 * of the request being signed.
 */
public class Credential extends ServiceInfo {
    public String accessKey;
    public String secretKey;
    public String xDate;

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getXDate() {
        return xDate;
    }

    public void setXDate(String xDate) {
        this.xDate = xDate;
    }
}
