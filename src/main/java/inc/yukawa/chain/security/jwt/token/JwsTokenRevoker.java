package inc.yukawa.chain.security.jwt.token;

/**
 * Tells whether a token id is revoked.
 */
public interface JwsTokenRevoker {

    boolean isRevoked(String tokenId);
}
