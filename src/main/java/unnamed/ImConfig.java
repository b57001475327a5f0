/*
 * Plain mutable settings that ImAuthHandler reads when it configures the engine.
 */
package unnamed;

public final class ImConfig {
    public String appKey;
    public String channel;
    public String longLinkServer;
    public String mediaHost;
    public String fileUploadServer;
    public String deviceId;
}
