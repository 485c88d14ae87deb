// Stand-in gateway handler for mtop.ju.common.servertime: the server's clock.
package stubs.server;

import java.util.Collections;

/**
 * Answers {"t": "<milliseconds since the epoch>"} from this server's clock.
 */
class ServerTimeHandler implements Handler {
    @Override
    public Object handle(Call call) {
        return Collections.singletonMap("t", String.valueOf(System.currentTimeMillis()));
    }
}
