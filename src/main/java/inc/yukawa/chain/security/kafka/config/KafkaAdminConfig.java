/*
 * Declares the accounts topic with compaction, so the latest record for each username is kept and
 * the table can be rebuilt from the topic.
 */
package inc.yukawa.chain.security.kafka.config;

import inc.yukawa.chain.security.kafka.dao.AccountRepository2;

import org.apache.kafka.clients.admin.NewTopic;
import org.springframework.context.annotation.Bean;
import org.springframework.kafka.config.TopicBuilder;

/**
 * The compacted accounts topic, created at start.
 */
public class KafkaAdminConfig {

    @Bean
    public NewTopic accountTopic() {
        return TopicBuilder.name(AccountRepository2.TOPIC).compact().build();
    }
}
