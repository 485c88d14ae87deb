/*
 * Singleton holding transport switches; Mtop.gatewayUrl reads the SSL switch on every call to
 * choose the scheme.
 */
package mtopsdk.mtop.global;

/**
 * Transport switches of the network SDK.
 */
public class SwitchConfig {

    private static final SwitchConfig INSTANCE = new SwitchConfig();

    /**
     * Defaults to https, and is volatile so a change applies to the next call on any thread. The
     * mtop.gateway system property bypasses it entirely.
     */
    private volatile boolean globalSpdySslSwitchOpen = true;

    public static SwitchConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the default gateway is reached over https (open) or http (closed).
     */
    public void setGlobalSpdySslSwitchOpen(boolean open) {
        globalSpdySslSwitchOpen = open;
    }

    public boolean isGlobalSpdySslSwitchOpen() {
        return globalSpdySslSwitchOpen;
    }

    /**
     * This client speaks plain HTTP(S) only, so the SPDY switch has no effect.
     */
    public void setGlobalSpdySwitchOpen(boolean open) {
    }
}
