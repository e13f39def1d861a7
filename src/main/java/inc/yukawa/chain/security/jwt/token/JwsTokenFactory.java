package inc.yukawa.chain.security.jwt.token;

import java.util.Collection;

import io.jsonwebtoken.Claims;

/**
 * Signs and checks JSON Web Tokens.
 */
public interface JwsTokenFactory {

    String REFRESH = "refresh";
    String ROLES = "roles";

    AccessToken create(String username, Collection<String> roles);

    /** The token's claims; a JwtException when it is forged, expired or revoked. */
    Claims parse(String token);
}
