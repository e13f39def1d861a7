/*
 * Binds the JWT settings from the chain.security.jwt properties. It then builds the primary token
 * factory from those settings plus an optional revocation handler.
 */
package inc.yukawa.chain.security.flux.config;

import inc.yukawa.chain.security.jwt.config.JwtConfigBase;
import inc.yukawa.chain.security.jwt.config.JwtSettings;
import inc.yukawa.chain.security.jwt.token.JwsTokenFactory;
import inc.yukawa.chain.security.jwt.token.JwsTokenRevoker;
import inc.yukawa.chain.security.jwt.token.json.JsonWebTokenFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

@Configuration
public class JwtConfig extends JwtConfigBase {

    @Override
    @Bean
    @ConfigurationProperties(prefix = "chain.security.jwt")
    public JwtSettings jwtSettings() {
        // The override adds the property prefix to the bean; the base class builds the settings
        // object, and Spring then fills it from configuration.
        return super.jwtSettings();
    }

    @Bean("security.TokenFactory")
    @Primary
    public JwsTokenFactory tokenFactory(JwtSettings settings,
                                        @Autowired(required = false) JwsTokenRevoker revocationHandler) {
        // The revoker is injected with required=false, so it is null when no such bean exists, and
        // the factory gets that null.
        return new JsonWebTokenFactory(settings, revocationHandler);
    }
}
