/*
 * Revoked ids live only in this process's memory, so they are lost on restart and are not shared
 * with other instances.
 */
package inc.yukawa.chain.security.service;

import inc.yukawa.chain.security.jwt.token.JwsTokenRevoker;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import reactor.core.publisher.Mono;

/**
 * Keeps revoked token ids in memory, for the token factory to refuse.
 */
public class RevocationService implements RevocationAspect, JwsTokenRevoker {

    /**
     * A concurrent set, so revokes and token checks can run on different threads at once.
     */
    private final Set<String> revoked = ConcurrentHashMap.newKeySet();

    @Override
    public Mono<Void> revoke(String tokenId) {
        // The add happens on subscription, so nothing is revoked until the returned Mono is
        // subscribed.
        return Mono.fromRunnable(() -> revoked.add(tokenId));
    }

    @Override
    public boolean isRevoked(String tokenId) {
        return revoked.contains(tokenId);
    }
}
