/*
 * Both entry points end in issue: login checks the password against the stored hash, while refresh
 * verifies the token and loads the user again, so current roles and status apply. Any path that
 * leaves no user ends in BadCredentialsException.
 */
package inc.yukawa.chain.security.service;

import inc.yukawa.chain.security.domain.Credentials;
import inc.yukawa.chain.security.jwt.token.AccessToken;
import inc.yukawa.chain.security.jwt.token.JwsTokenFactory;

import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.userdetails.ReactiveUserDetailsService;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.crypto.password.PasswordEncoder;

import reactor.core.publisher.Mono;

/**
 * Issues tokens to enabled users on their password or a refresh token.
 */
public class TokenAuthService {

    private final ReactiveUserDetailsService userDetailsService;
    private final JwsTokenFactory tokenFactory;
    private final PasswordEncoder encoder;

    public TokenAuthService(ReactiveUserDetailsService userDetailsService,
                            JwsTokenFactory tokenFactory, PasswordEncoder encoder) {
        this.userDetailsService = userDetailsService;
        this.tokenFactory = tokenFactory;
        this.encoder = encoder;
    }

    /**
     * A wrong password and an unknown user both filter to empty, so they give the same error.
     */
    public Mono<AccessToken> login(Credentials credentials) {
        return issue(userDetailsService.findByUsername(credentials.getUsername())
                .filter(user -> encoder.matches(credentials.getPassword(), user.getPassword())));
    }

    public Mono<AccessToken> refresh(String refreshToken) {
        // Access tokens carry no refresh claim, so one sent here is refused. Parse failures for
        // forged, expired or revoked tokens propagate as JwtException rather than as bad
        // credentials.
        return issue(Mono.fromCallable(() -> tokenFactory.parse(refreshToken))
                .filter(claims -> claims.get(JwsTokenFactory.REFRESH) != null)
                .flatMap(claims -> userDetailsService.findByUsername(claims.getSubject())));
    }

    private Mono<AccessToken> issue(Mono<UserDetails> user) {
        // A disabled user also becomes empty and gets the same error; the authorities become a set
        // of role strings for the new pair of tokens.
        return user.filter(UserDetails::isEnabled)
                .map(u -> tokenFactory.create(u.getUsername(),
                        AuthorityUtils.authorityListToSet(u.getAuthorities())))
                .switchIfEmpty(Mono.error(() -> new BadCredentialsException("Bad credentials")));
    }
}
