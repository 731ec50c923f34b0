/*
 * Holder for service, path, endpoint and region strings. Through its Credential subclass,
 * CartoonRequest sets region and service and reads them as the second and third credential-scope
 * segments and as key-derivation steps.
 */
package app.api;

/**
 * Plain holder; every field stays null until its setter runs or it is assigned directly.
 */
public class ServiceInfo {

    public String service;

    public String path;

    public String endpoint;

    public String region;

    public String getService() {
        return service;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getRegion() {
        return region;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getPath() {
        return path;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setService(String service) {
        this.service = service;
    }
}
