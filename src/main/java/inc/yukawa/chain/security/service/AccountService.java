/*
 * Implements account edits as read, merge, then write through the repository, and lookups as plain
 * loads from it.
 */
package inc.yukawa.chain.security.service;

import inc.yukawa.chain.security.domain.Account;
import inc.yukawa.chain.security.kafka.dao.AccountRepository2;

import org.springframework.security.crypto.password.PasswordEncoder;

import reactor.core.publisher.Mono;

/**
 * An edit keeps the stored value of each field it leaves null, and encodes a new password.
 */
public class AccountService implements AccountAspect {

    private final AccountRepository2 accountRepos;
    private final PasswordEncoder encoder;

    public AccountService(AccountRepository2 accountRepos, PasswordEncoder encoder) {
        this.accountRepos = accountRepos;
        this.encoder = encoder;
    }

    @Override
    public Mono<Account> editAccount(Account edit) {
        // An unknown username merges against an empty Account, so fields left null stay null. For
        // example, stored {hash H, roles [USER]} edited with {password null, roles [X]} gives {H,
        // [X], stored status}. Only a new password is encoded; a kept one is already a hash and
        // passes through unchanged.
        return accountRepos.load(edit.getUsername()).defaultIfEmpty(new Account())
                .map(stored -> new Account(edit.getUsername(),
                        edit.getPassword() == null ? stored.getPassword()
                                : encoder.encode(edit.getPassword()),
                        edit.getRoles() == null ? stored.getRoles() : edit.getRoles(),
                        edit.getStatus() == null ? stored.getStatus() : edit.getStatus()))
                .flatMap(account -> accountRepos.put(account.getUsername(), account));
    }

    @Override
    public Mono<Account> loadAccount(String username) {
        return accountRepos.load(username);
    }
}
