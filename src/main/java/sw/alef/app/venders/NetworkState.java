package sw.alef.app.venders;

/**
 * Load state of a paged list. LOADED, LOADING and FAILED are shared instances that callers compare
 * with ==; a failure with its own message is a new instance whose status is Status.FAILED.
 */
public class NetworkState {

    public enum Status {
        RUNNING,
        SUCCESS,
        FAILED
    }

    private final Status status;
    /**
     * Never null for a FAILED state, because callers call equals() on it.
     */
    private final String msg;

    public static final NetworkState LOADED = new NetworkState(Status.SUCCESS, "Success");
    public static final NetworkState LOADING = new NetworkState(Status.RUNNING, "Running");
    public static final NetworkState FAILED = new NetworkState(Status.FAILED, "Failed");

    public NetworkState(Status status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public Status getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
