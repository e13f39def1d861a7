/*
 * One marked request, which revokes a token by its id rather than by the token string.
 */
package inc.yukawa.chain.security.service;

import inc.yukawa.chain.base.core.anno.ChainRequest;

import reactor.core.publisher.Mono;

/**
 * Revokes tokens by id.
 */
public interface RevocationAspect {

    @ChainRequest
    Mono<Void> revoke(String tokenId);
}
