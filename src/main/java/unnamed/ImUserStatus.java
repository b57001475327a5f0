/*
 * Login states, each with an integer code from 0 to 2.
 */
package unnamed;

public enum ImUserStatus {
    IM_STATUS_NON_LOGIN(0),
    IM_STATUS_LOGIN_ING(1),
    IM_STATUS_LOGIN_ED(2);

    public final int code;

    ImUserStatus(int code) {
        this.code = code;
    }
}
