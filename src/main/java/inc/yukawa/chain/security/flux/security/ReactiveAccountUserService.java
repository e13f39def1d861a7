/*
 * Adapts the account store to Spring Security's reactive user lookup, so login and refresh see a
 * stored account as UserDetails with its roles as authorities.
 */
package inc.yukawa.chain.security.flux.security;

import inc.yukawa.chain.base.mono.dao.MonoLoadDao;
import inc.yukawa.chain.security.domain.Account;

import java.util.Objects;

import org.springframework.security.core.userdetails.ReactiveUserDetailsService;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;

import reactor.core.publisher.Mono;

/**
 * The stored account as a user: its hash, its roles, disabled only when its status says so.
 */
public class ReactiveAccountUserService implements ReactiveUserDetailsService {

    private final MonoLoadDao<String, Account> loadDao;

    public ReactiveAccountUserService(MonoLoadDao<String, Account> loadDao) {
        this.loadDao = loadDao;
    }

    @Override
    public Mono<UserDetails> findByUsername(String username) {
        // An unknown username yields an empty Mono rather than an error. Null roles become no
        // authorities. A null status or a null enabled flag leaves the user enabled; only an
        // explicit false disables it. The password is passed on as stored, so it must already be
        // encoded for the encoder's matches call.
        return loadDao.load(username).map(account -> User.withUsername(account.getUsername())
                .password(account.getPassword())
                .authorities(Objects.requireNonNullElse(account.getRoles(), new String[0]))
                .disabled(account.getStatus() != null
                          && Boolean.FALSE.equals(account.getStatus().getEnabled()))
                .build());
    }
}
