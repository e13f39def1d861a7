/*
 * Shared setup for the end-to-end tests: it starts the app on a random port against an embedded
 * Kafka broker and offers helpers to seed accounts, request tokens and make Bearer calls. Account
 * writes reach the store asynchronously, so eventually retries assertions until the store has
 * caught up.
 */
package inc.yukawa.chain.security.flux;

import inc.yukawa.chain.security.domain.Account;
import inc.yukawa.chain.security.domain.Credentials;
import inc.yukawa.chain.security.service.AccountAspect;

import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Supplier;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.kafka.test.context.EmbeddedKafka;
import org.springframework.test.web.reactive.server.WebTestClient;

/**
 * Runs the service on a random port against an embedded Kafka broker.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "spring.kafka.bootstrap-servers=${spring.embedded.kafka.brokers}")
@EmbeddedKafka
abstract class AppTestBase {

    @Autowired
    WebTestClient client;
    @Autowired
    AccountAspect accountAspect;

    /** Retries for 20 s while the accounts' table catches up with the topic. */
    static <T> T eventually(Supplier<T> check) {
        // 200 tries with a 100 ms pause each give about 20 s. Only AssertionError leads to a
        // retry; any other exception fails at once.
        for (int i = 0; i < 200; i++) {
            try {
                return check.get();
            } catch (AssertionError e) {
                // 100_000_000 ns is 100 ms.
                LockSupport.parkNanos(100_000_000);
            }
        }
        // One last try outside the loop lets the final failure propagate to the test.
        return check.get();
    }

    String seed(String username, String role) {
        // Writes through the aspect directly, without HTTP or security, and blocks until the Kafka
        // send completes.
        accountAspect.editAccount(new Account(username, "pw", new String[]{role})).block();
        // Login succeeds only after the table holds the account, so this waits for the store and
        // returns the access token.
        return eventually(() -> (String) tokens(username, "pw").get("access_token"));
    }

    WebTestClient.ResponseSpec token(String username, String password) {
        // Sends the credentials as a JSON body.
        return client.post().uri("/auth/token").bodyValue(new Credentials(username, password)).exchange();
    }

    Map<?, ?> tokens(String username, String password) {
        // Asserts 200, so inside eventually a refused login is retried.
        return token(username, password).expectStatus().isOk().expectBody(Map.class).returnResult()
                .getResponseBody();
    }

    WebTestClient.ResponseSpec get(String token, String uri) {
        // Sends the token in a Bearer Authorization header.
        return client.get().uri(uri).headers(h -> h.setBearerAuth(token)).exchange();
    }
}
