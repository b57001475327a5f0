/*
 * Connection states with the numeric codes that pages receive. fromCode maps 1 to 4 back to their
 * constants and turns any other value, 0 or unknown, into UNCONNECTED.
 */
package unnamed;

public enum ConnectionStatus {
    UNCONNECTED(0),
    CONNECTING(1),
    CONNECTED(2),
    AUTHING(3),
    AUTHED(4);

    public final int code;

    ConnectionStatus(int code) {
        this.code = code;
    }

    public static ConnectionStatus fromCode(int code) {
        switch (code) {
            case 1:
                return CONNECTING;
            case 2:
                return CONNECTED;
            case 3:
                return AUTHING;
            case 4:
                return AUTHED;
            default:
                return UNCONNECTED;
        }
    }
}
