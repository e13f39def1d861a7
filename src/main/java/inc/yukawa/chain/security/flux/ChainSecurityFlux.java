/*
 * Starts the reactive security service as a Spring Boot application with WebFlux turned on,
 * running from the main method.
 */
package inc.yukawa.chain.security.flux;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.web.reactive.config.EnableWebFlux;

@EnableWebFlux
@SpringBootApplication
public class ChainSecurityFlux {
    public static void main(String[] args) {
        SpringApplication.run(ChainSecurityFlux.class, args);
    }
}
