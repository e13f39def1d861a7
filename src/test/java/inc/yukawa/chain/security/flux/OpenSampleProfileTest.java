/*
 * Starts the application with the open, sample and all-aspects profiles and uses the web test
 * client to check three things: requests succeed without a token, the API docs list no security
 * definitions, and the sample accounts are present.
 */
package inc.yukawa.chain.security.flux;

import inc.yukawa.chain.security.domain.Account;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.ActiveProfiles;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * The open chain, with no token and no security scheme, and the sample accounts.
 */
@ActiveProfiles({"open", "sample", "all-aspects"})
class OpenSampleProfileTest extends AppTestBase {

    @Test
    void openChainNeedsNoToken() {
        client.post().uri("/accounts").bodyValue(new Account("first", "pw", null)).exchange()
                .expectStatus().isOk();
        eventually(() -> tokens("first", "pw"));
        client.get().uri("/admin/module").exchange().expectStatus().isOk();
        client.get().uri("/v2/api-docs").exchange().expectBody()
                .jsonPath("$.securityDefinitions").doesNotExist();
    }

    @Test
    void sampleAccountsAreSeeded() {
        eventually(() -> tokens("user", "user"));
        eventually(() -> assertThat(accountAspect.loadAccount("guest").block()).isNotNull());
        // The guest account loads above, yet token requests for it answer 401 with either
        // password.
        token("guest", "guest").expectStatus().isUnauthorized();
        token("guest", "guest2").expectStatus().isUnauthorized();
    }
}
