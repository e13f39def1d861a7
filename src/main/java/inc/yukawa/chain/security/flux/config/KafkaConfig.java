/*
 * Registers the inherited Kafka configuration as a configuration of this application.
 */
package inc.yukawa.chain.security.flux.config;

import org.springframework.context.annotation.Configuration;

@Configuration
public class KafkaConfig extends inc.yukawa.chain.security.kafka.config.KafkaConfig {

}
