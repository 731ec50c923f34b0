/*
 * Set by CartoonRequest.setupSigner and read when building the canonical request, string to sign
 * and Authorization header. The short date opens the credential scope and keys the first HMAC
 * step, and signedHeaders fixes the order of the canonical header lines.
 */
package app.api;

/**
 * The signature's settings: algorithm, signed header list, short date and credential scope.
 */
public class Signer {
    public String algorithm;
    public String signedHeaders;
    public String shortDate;
    public String credentialScope;

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getSignedHeaders() {
        return signedHeaders;
    }

    public void setSignedHeaders(String signedHeaders) {
        this.signedHeaders = signedHeaders;
    }

    public String getShortDate() {
        return shortDate;
    }

    public void setShortDate(String shortDate) {
        this.shortDate = shortDate;
    }

    public String getCredentialScope() {
        return credentialScope;
    }

    public void setCredentialScope(String credentialScope) {
        this.credentialScope = credentialScope;
    }
}
