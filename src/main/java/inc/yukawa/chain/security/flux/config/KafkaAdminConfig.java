/*
 * Registers the inherited Kafka admin configuration as a configuration of this application.
 */
package inc.yukawa.chain.security.flux.config;

import org.springframework.context.annotation.Configuration;

@Configuration
public class KafkaAdminConfig extends inc.yukawa.chain.security.kafka.config.KafkaAdminConfig {
}
