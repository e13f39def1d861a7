package inc.yukawa.chain.security.kafka.config;

import inc.yukawa.chain.security.service.RevocationService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Profile;

/**
 * The revocation aspect, which is the token factory's revoker too.
 */
public class SecurityAspectsConfig {

    @Bean("security.RevocationAspect")
    @Profile({"token-auth-aspect", "all-aspects", "default"})
    public RevocationService revocationService() {
        return new RevocationService();
    }
}
