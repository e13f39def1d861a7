package inc.yukawa.chain.base.service.util;

/**
 * Builds external service URLs: "scheme://host:port" with the first scheme, then the path.
 */
public final class ExtHostUtil {

    public static String getExtServiceUrl(String[] schemes, String host, int port, String path) {
        return String.format("%s://%s:%d%s", schemes[0], host, port, path);
    }
}
