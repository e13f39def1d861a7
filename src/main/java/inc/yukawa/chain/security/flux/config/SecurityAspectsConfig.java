/*
 * Adds two aspect beans to the inherited configuration: a token-auth service and an account
 * service. The token-auth service combines user lookup, the token factory and the password
 * encoder. The account service works over the qualified account repository. Both exist only under
 * the token-auth-aspect, all-aspects or default profiles.
 */
package inc.yukawa.chain.security.flux.config;

import inc.yukawa.chain.security.jwt.token.JwsTokenFactory;
import inc.yukawa.chain.security.kafka.dao.AccountRepository2;
import inc.yukawa.chain.security.service.AccountService;
import inc.yukawa.chain.security.service.TokenAuthService;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.security.core.userdetails.ReactiveUserDetailsService;
import org.springframework.security.crypto.password.PasswordEncoder;

@Configuration
public class SecurityAspectsConfig extends inc.yukawa.chain.security.kafka.config.SecurityAspectsConfig {

    /**
     * The user-details service comes from DaoConfig, and the token factory resolves to the primary
     * JWT factory from JwtConfig.
     */
    @Bean("security.TokenAuthAspect")
    @Profile({"token-auth-aspect", "all-aspects", "default"})
    public TokenAuthService tokenAuthService(ReactiveUserDetailsService userDetailsService,
                                             JwsTokenFactory tokenFactory, PasswordEncoder encoder) {
        return new TokenAuthService(userDetailsService, tokenFactory, encoder);
    }

    /**
     * The qualifier selects the repository bean named security.AccountRepository, and the same
     * encoder bean hashes or checks passwords there.
     */
    @Bean("security.AccountAspect")
    @Profile({"token-auth-aspect", "all-aspects", "default"})
    public AccountService accountService(
            @Qualifier("security.AccountRepository") AccountRepository2 accountRepos,
            PasswordEncoder encoder) {
        return new AccountService(accountRepos, encoder);
    }
}
