/*
 * Under the sample profile, this defines a list of demo accounts and a startup runner that writes
 * them through the account aspect. Each write is followed by polling until the loaded account
 * equals the edited one. Because of that, entries that reuse a username, such as admin and guest,
 * reach the store one after another in list order.
 */
package inc.yukawa.chain.security.flux.config;

import inc.yukawa.chain.base.mono.dao.MonoWriteDao;
import inc.yukawa.chain.security.domain.Account;
import inc.yukawa.chain.security.domain.AccountStatus;
import inc.yukawa.chain.security.domain.Credentials;
import inc.yukawa.chain.security.service.AccountAspect;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.ApplicationRunner;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.security.crypto.password.PasswordEncoder;

import reactor.core.publisher.Flux;
import reactor.core.scheduler.Schedulers;

@Profile("sample")
@Configuration
public class SecuritySampleConfig {

    @Autowired
    private MonoWriteDao<String, Account> accountDao;
    @Autowired
    private AccountAspect accountAspect;

    /**
     * The bean is named sampleAccounts so that the runner can pick this list by qualifier.
     */
    @Bean("sampleAccounts")
    public List<Account> sampleAccounts(PasswordEncoder encoder) {
        ArrayList<Account> accounts = new ArrayList<>();

        accounts.add(new Account(new Credentials("admin", "admin"), new String[]{"ROLE_ADMIN"},
                                 true));
        accounts.add(new Account(new Credentials("user", "user"), new String[]{"ROLE_USER"}, true));
        accounts.add(
                new Account(new Credentials("guest", "guest2"), new String[]{"ROLE_USER"}, false));
        // This second admin entry has no credentials and carries both roles; it is edited after
        // the first admin entry.
        accounts.add(new Account("admin", null, new String[]{"ROLE_USER", "ROLE_ADMIN"}));
        // This second guest entry uses password guest and an AccountStatus built with FALSE; it
        // follows the earlier guest entry with password guest2.
        accounts.add(new Account(new Credentials("guest", "guest"), null,
                                 new AccountStatus(Boolean.FALSE)));

        return accounts;
    }

    /**
     * The wait compares the loaded account with the edited one via equals and retries every 50 ms
     * with no limit, so until a match appears the later accounts are not edited.
     */
    @Bean("sampleCreator")
    public ApplicationRunner sampleCreator(
            @Qualifier("sampleAccounts") List<Account> accounts) {
        // The edits run on the elastic scheduler in list order, each once the store shows the one
        // before. The runner does not wait for them.
        return (args) -> Flux.fromIterable(accounts)
                .concatMap(account -> accountAspect.editAccount(account).delayUntil(edited ->
                        accountAspect.loadAccount(edited.getUsername()).filter(edited::equals)
                                .repeatWhenEmpty(r -> r.delayElements(Duration.ofMillis(50)))))
                .subscribeOn(Schedulers.elastic()).subscribe();
    }
}
