/*
 * Defines the JWT-mode reactive security chain, active when jwt is on or open is off. It extends
 * the inherited permit-all list with the token, login and refresh endpoints. It limits account,
 * admin and token-revocation paths to admin authorities and requires authentication everywhere
 * else.
 */
package inc.yukawa.chain.security.flux.config;

import inc.yukawa.chain.security.jwt.config.WebFluxSecurityBase;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Profile;
import org.springframework.http.HttpMethod;
import org.springframework.security.authorization.AuthorizationDecision;
import org.springframework.security.config.annotation.method.configuration.EnableReactiveMethodSecurity;
import org.springframework.security.config.annotation.web.reactive.EnableWebFluxSecurity;
import org.springframework.security.config.web.server.ServerHttpSecurity;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.server.SecurityWebFilterChain;

import reactor.core.publisher.Mono;

@EnableWebFluxSecurity
@EnableReactiveMethodSecurity
@Profile({"jwt", "!open"})
public class WebSecurityJwt extends WebFluxSecurityBase {

    @Override
    @Bean("security.PermitEndpoints")
    public List<String> permitAllEndpoints() {
        // The inherited list is copied before the additions, and SwaggerConfig reads the result
        // under this bean name to leave these paths out of its security context.
        List<String> all = new ArrayList<>(super.permitAllEndpoints());
        all.add("/auth/token");
        all.add("/auth/login");
        all.add("/auth/refresh");
        return all;
    }

    @Bean
    public SecurityWebFilterChain springSecurityFilterChain(ServerHttpSecurity http) {
        // Matchers are tried in declaration order, so the admin rules must precede anyExchange.
        // For example, DELETE /auth/revoke needs an admin role, while other methods on that path
        // only need authentication.
        return configureBase(http)
                .authorizeExchange()
                .pathMatchers("/accounts*", "/admin/*")
                .access((authentication, context) -> isAdmin(authentication))
                .and().authorizeExchange()
                .pathMatchers(HttpMethod.DELETE, "/auth/revoke")
                .access((authentication, context) -> isAdmin(authentication))
                .and().authorizeExchange()
                .anyExchange().authenticated()
                .and().build();
    }

    // Grants access when the authentication holds ROLE_ADMIN or ROLE_AUTH_ADMIN.
    protected Mono<AuthorizationDecision> isAdmin(Mono<Authentication> authentication) {
        return hasAnyAuthority(authentication, "ROLE_ADMIN", "ROLE_AUTH_ADMIN");
    }
}
