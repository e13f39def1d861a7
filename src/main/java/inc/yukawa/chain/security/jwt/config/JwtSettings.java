package inc.yukawa.chain.security.jwt.config;

import java.time.Duration;

import lombok.Data;

/**
 * How tokens are signed (an HMAC key of 32 bytes at least) and how long they last.
 */
@Data
public class JwtSettings {
    private String signingKey;
    private String issuer;
    private Duration accessTokenLifetime;
    private Duration refreshTokenLifetime;
}
