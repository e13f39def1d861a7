/*
 * Enables Kafka Streams and builds the topology that mirrors the accounts topic into a queryable
 * store, which the repository reads from.
 */
package inc.yukawa.chain.security.kafka.config;

import inc.yukawa.chain.security.domain.Account;
import inc.yukawa.chain.security.kafka.dao.AccountRepository2;

import org.apache.kafka.common.serialization.Serdes;
import org.apache.kafka.streams.StreamsBuilder;
import org.apache.kafka.streams.kstream.Consumed;
import org.apache.kafka.streams.kstream.GlobalKTable;
import org.apache.kafka.streams.kstream.Materialized;
import org.apache.kafka.streams.state.Stores;
import org.springframework.context.annotation.Bean;
import org.springframework.kafka.annotation.EnableKafkaStreams;
import org.springframework.kafka.support.serializer.JsonSerde;

/**
 * Kafka Streams with the accounts' global table, in memory and read anew at each start.
 */
@EnableKafkaStreams
public class KafkaConfig {

    @Bean
    public GlobalKTable<String, Account> accountTable(StreamsBuilder builder) {
        // Keys are usernames as strings and values are Accounts in JSON; the store name must match
        // the one AccountRepository2 queries. An in-memory store is empty after a restart, so the
        // whole topic is read again, which the test's stop and start exercises.
        return builder.globalTable(AccountRepository2.TOPIC,
                Consumed.with(Serdes.String(), new JsonSerde<>(Account.class)),
                Materialized.as(Stores.inMemoryKeyValueStore(AccountRepository2.STORE)));
    }
}
