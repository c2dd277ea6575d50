/*
 * Stand-in for the app's backend server, which can't be had here (see BackendServer).
 * An HTTP error reply: the status the app's callers tell apart, and a short reason that goes
 * into the small JSON error body.
 */
package sw.alef.backend;

final class ApiException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    final int status;

    ApiException(int status, String reason) {
        super(reason);
        this.status = status;
    }

    static ApiException badRequest(String reason) {
        return new ApiException(400, reason);
    }

    static ApiException unauthorized(String reason) {
        return new ApiException(401, reason);
    }

    static ApiException notFound(String reason) {
        return new ApiException(404, reason);
    }

    static ApiException conflict(String reason) {
        return new ApiException(409, reason);
    }
}
