/*
 * Two marked requests, so annotation scanning lists editAccount and loadAccount as this aspect's
 * request names.
 */
package inc.yukawa.chain.security.service;

import inc.yukawa.chain.base.core.anno.ChainRequest;
import inc.yukawa.chain.security.domain.Account;

import reactor.core.publisher.Mono;

/**
 * Edits and loads user accounts.
 */
public interface AccountAspect {

    @ChainRequest
    Mono<Account> editAccount(Account account);

    @ChainRequest
    Mono<Account> loadAccount(String username);
}
