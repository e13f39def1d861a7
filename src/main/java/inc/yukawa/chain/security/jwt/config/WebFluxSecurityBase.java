/*
 * Building blocks for subclasses' WebFlux security chains: a Bearer-token authentication filter
 * backed by the token factory, a list of API doc paths left open, a BCrypt password encoder and an
 * authority check helper. configureBase wires token authentication and opens the doc paths, then
 * returns the builder so the caller can add its own path rules; configureOpen permits every
 * exchange. Both keep no security context between requests and turn CSRF off, so each request is
 * judged by its Authorization header alone.
 */
package inc.yukawa.chain.security.jwt.config;

import inc.yukawa.chain.security.jwt.token.JwsTokenFactory;

import java.util.List;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.ReactiveAuthenticationManager;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.authorization.AuthorityReactiveAuthorizationManager;
import org.springframework.security.authorization.AuthorizationDecision;
import org.springframework.security.config.web.server.SecurityWebFiltersOrder;
import org.springframework.security.config.web.server.ServerHttpSecurity;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.server.authentication.AuthenticationWebFilter;
import org.springframework.security.web.server.context.NoOpServerSecurityContextRepository;

import reactor.core.publisher.Mono;

/**
 * Shared setup of a stateless WebFlux security chain that reads Bearer tokens.
 */
public class WebFluxSecurityBase {

    /**
     * Field-injected, so it is null until the bean is wired; the authentication manager reads it
     * only when a request is authenticated, not when the lambda is created.
     */
    @Autowired
    protected JwsTokenFactory tokenFactory;

    /** Turns a valid token into an authentication with the token's roles. */
    protected ReactiveAuthenticationManager authenticationManager = auth -> Mono.fromCallable(() -> {
        // The raw token sits in the credentials slot, where the converter in configureBase puts
        // it; parse checks signature, issuer, expiry and revocation.
        Claims claims = tokenFactory.parse((String) auth.getCredentials());
        // Tokens from create carry the roles as a JSON array, which comes back as a List.
        List<?> roles = claims.get(JwsTokenFactory.ROLES, List.class);
        // The username becomes the principal and each role an authority; for example, roles
        // [ROLE_ADMIN] give the single authority ROLE_ADMIN.
        return (Authentication) new UsernamePasswordAuthenticationToken(claims.getSubject(),
                auth.getCredentials(), AuthorityUtils.createAuthorityList(roles.toArray(new String[0])));
    }).onErrorMap(JwtException.class, e -> new BadCredentialsException(e.getMessage(), e));

    /**
     * Swagger's JSON, resource and UI paths, which configureBase lets through without
     * authentication; subclasses may override this list.
     */
    public List<String> permitAllEndpoints() {
        return List.of("/v2/api-docs", "/swagger-resources/**", "/swagger-ui/**");
    }

    /**
     * BCrypt hashes carry the $2a$ prefix that the test checks on stored passwords.
     */
    @Bean
    public PasswordEncoder passwordEncoder() {
        return new BCryptPasswordEncoder();
    }

    /**
     * The permit rule for the doc paths comes first, and later rules added by the caller cannot
     * override it, because the first matching path rule wins.
     */
    protected ServerHttpSecurity configureBase(ServerHttpSecurity http) {
        // Bearer authentication runs through this filter, with the token manager above deciding
        // whether the token is valid.
        AuthenticationWebFilter bearer = new AuthenticationWebFilter(authenticationManager);
        // Only headers starting with "Bearer " count, and the 7 characters of that prefix are cut
        // off, so "Bearer abc" yields credentials "abc". Without such a header the converter is
        // empty and the request goes on unauthenticated.
        bearer.setServerAuthenticationConverter(exchange -> Mono
                .justOrEmpty(exchange.getRequest().getHeaders().getFirst("Authorization"))
                .filter(header -> header.startsWith("Bearer "))
                .map(header -> new UsernamePasswordAuthenticationToken(null, header.substring(7))));
        // Placed at the AUTHENTICATION position so the token is checked before the authorization
        // rules run.
        return stateless(http).addFilterAt(bearer, SecurityWebFiltersOrder.AUTHENTICATION)
                .authorizeExchange().pathMatchers(permitAllEndpoints().toArray(new String[0])).permitAll()
                .and();
    }

    protected ServerHttpSecurity configureOpen(ServerHttpSecurity http) {
        return stateless(http).authorizeExchange().anyExchange().permitAll().and();
    }

    /**
     * No security context is saved between requests and CSRF protection is off, which suits tokens
     * sent in headers rather than in cookies.
     */
    private ServerHttpSecurity stateless(ServerHttpSecurity http) {
        return http.securityContextRepository(NoOpServerSecurityContextRepository.getInstance())
                .csrf().disable();
    }

    /**
     * Runs an authority check directly, for use inside custom access rules; this manager does not
     * use the null object argument.
     */
    protected Mono<AuthorizationDecision> hasAnyAuthority(Mono<Authentication> authentication,
                                                          String... authorities) {
        return AuthorityReactiveAuthorizationManager.hasAnyAuthority(authorities).check(authentication, null);
    }
}
