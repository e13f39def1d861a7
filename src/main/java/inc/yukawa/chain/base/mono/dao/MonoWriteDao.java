package inc.yukawa.chain.base.mono.dao;

import reactor.core.publisher.Mono;

/**
 * Writes a value under its key and answers it.
 */
public interface MonoWriteDao<K, V> {

    Mono<V> put(K key, V value);
}
