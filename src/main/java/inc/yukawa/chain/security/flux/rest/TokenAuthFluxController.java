/*
 * Token endpoints that all go through TokenAuthService: /token reads JSON credentials, /login
 * reads the same fields from a form, /refresh reads a refresh_token form field, and /revoke takes
 * a token whose id is revoked. The exception handler at the bottom turns authentication and token
 * failures from these methods into 401 with an empty body.
 */
package inc.yukawa.chain.security.flux.rest;

import inc.yukawa.chain.security.domain.Credentials;
import inc.yukawa.chain.security.jwt.token.AccessToken;
import inc.yukawa.chain.security.jwt.token.JwsTokenFactory;
import inc.yukawa.chain.security.service.RevocationAspect;
import inc.yukawa.chain.security.service.TokenAuthService;

import io.jsonwebtoken.JwtException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.security.core.AuthenticationException;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ServerWebExchange;

import reactor.core.publisher.Mono;

/**
 * Issues, refreshes and revokes tokens; bad credentials or tokens answer 401.
 */
@RestController
@RequestMapping("/auth")
public class TokenAuthFluxController {

    @Autowired
    private TokenAuthService tokenAuthService;
    @Autowired
    private JwsTokenFactory tokenFactory;
    @Autowired
    private RevocationAspect revocationAspect;

    @PostMapping("/token")
    public Mono<AccessToken> token(@RequestBody Credentials credentials) {
        return tokenAuthService.login(credentials);
    }

    @PostMapping("/login")
    public Mono<AccessToken> login(Credentials form) {
        return tokenAuthService.login(form);
    }

    @PostMapping("/refresh")
    public Mono<AccessToken> refresh(ServerWebExchange exchange) {
        // The form body is read from the exchange directly; a request without a refresh_token
        // field passes null on to refresh.
        return exchange.getFormData()
                .flatMap(form -> tokenAuthService.refresh(form.getFirst("refresh_token")));
    }

    @DeleteMapping("/revoke")
    public Mono<Void> revoke(@RequestParam String token) {
        // Parsing inside fromCallable turns a forged, expired or already revoked token into an
        // error signal for the handler below. Only the token's id is stored, so a token can be
        // revoked only while it still verifies.
        return Mono.fromCallable(() -> tokenFactory.parse(token).getId()).flatMap(revocationAspect::revoke);
    }

    /**
     * BadCredentialsException from TokenAuthService is an AuthenticationException, so wrong
     * passwords, disabled users and refused refresh tokens all end up as 401 here.
     */
    @ExceptionHandler({AuthenticationException.class, JwtException.class, IllegalArgumentException.class})
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    public void unauthorized() {
    }
}
