package inc.yukawa.chain.kafka.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Host addresses: "auto" gives this host's (loopback when unresolved); other values are kept.
 */
public final class StreamUtil {

    public static String initHostAddress(String value) {
        try {
            return "auto".equals(value) ? InetAddress.getLocalHost().getHostAddress() : value;
        } catch (UnknownHostException e) {
            return InetAddress.getLoopbackAddress().getHostAddress();
        }
    }
}
