/*
 * Writes go to the topic and reads come from the global table's store, so load sees a put only
 * after the table has consumed it.
 */
package inc.yukawa.chain.security.kafka.dao;

import inc.yukawa.chain.base.mono.dao.MonoLoadDao;
import inc.yukawa.chain.base.mono.dao.MonoWriteDao;
import inc.yukawa.chain.security.domain.Account;

import java.time.Duration;

import org.apache.kafka.streams.StoreQueryParameters;
import org.apache.kafka.streams.state.QueryableStoreTypes;
import org.springframework.kafka.config.StreamsBuilderFactoryBean;
import org.springframework.kafka.core.KafkaTemplate;

import reactor.core.publisher.Mono;
import reactor.core.scheduler.Schedulers;
import reactor.util.retry.Retry;

/**
 * Accounts in a topic keyed by username, read from the global table's store, retried while not ready.
 */
public class AccountRepository2 implements MonoLoadDao<String, Account>, MonoWriteDao<String, Account> {

    public static final String TOPIC = "security.accounts";
    public static final String STORE = "security.accounts-store";

    private final KafkaTemplate<String, Account> template;
    private final StreamsBuilderFactoryBean streams;

    public AccountRepository2(KafkaTemplate<String, Account> template, StreamsBuilderFactoryBean streams) {
        this.template = template;
        this.streams = streams;
    }

    @Override
    public Mono<Account> load(String username) {
        // Each call looks the store up again, because it cannot be queried while streams are
        // starting. Errors are retried every 100 ms up to 600 times, about 60 s, before the error
        // is passed on. A missing key returns null, which fromCallable turns into an empty Mono.
        // The blocking lookup runs on the bounded elastic scheduler.
        return Mono.fromCallable(() -> streams.getKafkaStreams().store(StoreQueryParameters
                        .fromNameAndType(STORE, QueryableStoreTypes.<String, Account>keyValueStore()))
                        .get(username))
                .retryWhen(Retry.fixedDelay(600, Duration.ofMillis(100)))
                .subscribeOn(Schedulers.boundedElastic());
    }

    @Override
    public Mono<Account> put(String username, Account account) {
        // Completes once the send is acknowledged and then answers the same account object, not a
        // value read back from the store.
        return Mono.fromFuture(template.send(TOPIC, username, account).completable()).thenReturn(account);
    }
}
