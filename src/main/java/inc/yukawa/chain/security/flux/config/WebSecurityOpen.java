/*
 * Under the open profile, replaces the JWT chain with the inherited open configuration while
 * keeping the inherited authentication manager.
 */
package inc.yukawa.chain.security.flux.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.security.config.annotation.method.configuration.EnableReactiveMethodSecurity;
import org.springframework.security.config.annotation.web.reactive.EnableWebFluxSecurity;
import org.springframework.security.config.web.server.ServerHttpSecurity;
import org.springframework.security.web.server.SecurityWebFilterChain;

@Configuration
@EnableWebFluxSecurity
@EnableReactiveMethodSecurity
@Profile({ "open"})
public class WebSecurityOpen extends WebSecurityJwt {

    @Override
    @Bean
    public SecurityWebFilterChain springSecurityFilterChain(ServerHttpSecurity http) {
        // This override builds the chain without the parent's admin and authenticated rules, so
        // none of those path restrictions apply in this mode.
        return configureOpen(http)
                .authenticationManager(authenticationManager)
                .build();
    }
}
