/*
 * Registers the Kafka-backed account repository under a fixed bean name, built from the Kafka
 * template used for writes and the streams factory bean whose store serves reads.
 */
package inc.yukawa.chain.security.kafka.config;

import inc.yukawa.chain.security.domain.Account;
import inc.yukawa.chain.security.kafka.dao.AccountRepository2;

import org.springframework.context.annotation.Bean;
import org.springframework.kafka.config.StreamsBuilderFactoryBean;
import org.springframework.kafka.core.KafkaTemplate;

/**
 * The Kafka account repository.
 */
public class DaoConfig {

    @Bean("security.AccountRepository")
    public AccountRepository2 accountRepository(KafkaTemplate<String, Account> template,
                                                StreamsBuilderFactoryBean streams) {
        return new AccountRepository2(template, streams);
    }
}
