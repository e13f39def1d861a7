package inc.yukawa.chain.security.jwt.token;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Value;

/**
 * The token answer of a login or refresh, in OAuth2's field names.
 */
@Value
public class AccessToken {
    @JsonProperty("access_token")
    String accessToken;
    @JsonProperty("token_type")
    String tokenType = "bearer";
    @JsonProperty("expires_in")
    long expiresIn;
    @JsonProperty("refresh_token")
    String refreshToken;
}
