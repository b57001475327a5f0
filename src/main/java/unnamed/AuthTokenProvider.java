/*
 * Passes each token request's uid and the config's app key to ImSignInService, then reports the
 * outcome through the engine's listener as either OnSuccess or OnFailure.
 */
package unnamed;

import com.alibaba.android.ark.AIMAuthTokenCallback;
import com.alibaba.android.ark.AIMAuthTokenGotListener;

import standin.ImSignInService;

/**
 * Answers the engine's token request for a user by asking the IM sign-in service.
 */
final class AuthTokenProvider implements AIMAuthTokenCallback {
    private final ImConfig config;

    AuthTokenProvider(ImConfig config) {
        this.config = config;
    }

    @Override
    public void OnCallback(String uid, AIMAuthTokenGotListener listener) {
        String token = ImSignInService.token(uid, config.appKey);
        // A null token counts as a refusal: it reports the service's refusal code with the uid in
        // the reason.
        if (token != null) {
            listener.OnSuccess(token);
        } else {
            listener.OnFailure(ImSignInService.refusedCode(), "sign-in refused for " + uid);
        }
    }
}
