/*
 * Creates access and refresh token pairs signed with one HMAC key taken from the configured
 * secret, and verifies tokens against that key, the configured issuer and the optional revoker.
 * Each signing gets a fresh random id, so one token of a pair can be revoked without the other.
 */
package inc.yukawa.chain.security.jwt.token.json;

import inc.yukawa.chain.security.jwt.config.JwtSettings;
import inc.yukawa.chain.security.jwt.token.AccessToken;
import inc.yukawa.chain.security.jwt.token.JwsTokenFactory;
import inc.yukawa.chain.security.jwt.token.JwsTokenRevoker;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.time.Duration;
import java.util.Collection;
import java.util.Date;
import java.util.UUID;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

/**
 * HMAC-signed tokens on jjwt: subject = username, roles, a unique id, issuer and expiry.
 */
public class JsonWebTokenFactory implements JwsTokenFactory {

    private final JwtSettings settings;
    private final JwsTokenRevoker revoker;
    private final Key key;

    public JsonWebTokenFactory(JwtSettings settings, JwsTokenRevoker revoker) {
        this.settings = settings;
        this.revoker = revoker;
        // The secret's UTF-8 bytes form the key; Keys.hmacShaKeyFor throws when there are fewer
        // than 32 of them, so a short key fails at construction.
        this.key = Keys.hmacShaKeyFor(settings.getSigningKey().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public AccessToken create(String username, Collection<String> roles) {
        Duration access = settings.getAccessTokenLifetime();
        // expires_in is the access lifetime in whole seconds; for example, a 15 minute lifetime
        // gives 900.
        return new AccessToken(sign(username, roles, access, null), access.getSeconds(),
                               sign(username, roles, settings.getRefreshTokenLifetime(), true));
    }

    /**
     * A null refresh value leaves the refresh claim out, which is what marks an access token;
     * refresh tokens carry true.
     */
    private String sign(String username, Collection<String> roles, Duration lifetime, Boolean refresh) {
        return Jwts.builder().setSubject(username).claim(ROLES, roles).claim(REFRESH, refresh)
                .setId(UUID.randomUUID().toString()).setIssuer(settings.getIssuer())
                .setExpiration(new Date(System.currentTimeMillis() + lifetime.toMillis()))
                .signWith(key).compact();
    }

    @Override
    public Claims parse(String token) {
        // Throws a JwtException subclass for a bad signature, a wrong issuer or an expired token
        // before the revocation check runs.
        Claims claims = Jwts.parserBuilder().setSigningKey(key).requireIssuer(settings.getIssuer())
                .build().parseClaimsJws(token).getBody();
        // The revoker may be null, and then any correctly signed, unexpired token from this issuer
        // passes.
        if (revoker != null && revoker.isRevoked(claims.getId())) {
            throw new JwtException("Revoked token");
        }
        return claims;
    }
}
