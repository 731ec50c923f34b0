package api;

/**
 * The service set-up that service methods are created for.
 */
public class ServiceConfig {
}
