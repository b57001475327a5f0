/*
 * Receives the outcome of a login or logout request, either success or an ImError.
 */
package unnamed;

public interface LoginCallback {
    void onSuccess();

    void onFailure(ImError imError);
}
