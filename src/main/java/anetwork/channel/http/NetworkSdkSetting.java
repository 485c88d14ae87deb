/*
 * Holds one process-wide hostname verifier that every HttpNetwork reads at each HTTPS send. The
 * field is volatile, so a value set on one thread is seen by sends on other threads.
 */
package anetwork.channel.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Settings shared by every {@link HttpNetwork}.
 */
public class NetworkSdkSetting {

    /**
     * Accepts any host name for any certificate; meant for debug builds that talk to test hosts.
     */
    public static final HostnameVerifier ALLOW_ALL_HOSTNAME_VERIFIER = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };

    /**
     * Null keeps the platform's verifier.
     */
    static volatile HostnameVerifier hostnameVerifier;

    /**
     * Used by HTTPS requests sent after this call; null returns to the platform's verifier.
     */
    public static void setHostnameVerifier(HostnameVerifier verifier) {
        // Replaces the verifier for every HttpNetwork at once; a send that has already read the
        // field keeps the old verifier.
        hostnameVerifier = verifier;
    }
}
