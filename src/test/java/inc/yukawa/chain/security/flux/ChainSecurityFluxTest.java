/*
 * Runs the whole app with no profile through HTTP calls: admin account edits, token issuing,
 * refreshing and revoking, path authorization, module metadata and the Swagger docs. Each test
 * seeds its own users through the account aspect and uses eventually wherever a write must reach
 * the store before the next check.
 */
package inc.yukawa.chain.security.flux;

import inc.yukawa.chain.security.domain.Account;
import inc.yukawa.chain.security.domain.Credentials;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.kafka.config.StreamsBuilderFactoryBean;
import org.springframework.test.web.reactive.server.WebTestClient;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.web.reactive.function.BodyInserters.fromFormData;

/**
 * With no profile: the JWT chain, all aspects, module metadata and Swagger.
 */
class ChainSecurityFluxTest extends AppTestBase {

    @Autowired
    StreamsBuilderFactoryBean streams;

    @Test
    void adminEditsAccounts() {
        // root gets ROLE_ADMIN, which the chain accepts for posting and reading accounts.
        String admin = seed("root", "ROLE_ADMIN");
        post(admin, new Account("alice", "a1", new String[]{"ROLE_USER"}));
        eventually(() -> tokens("alice", "a1"));
        // The null password keeps alice's stored hash, so a1 still works; only her roles change.
        post(admin, new Account("alice", null, new String[]{"ROLE_X"}));
        // The stored password is a BCrypt hash rather than a1.
        eventually(() -> get(admin, "/accounts?username=alice").expectBody().jsonPath("$.roles[0]")
                .isEqualTo("ROLE_X").jsonPath("$.password")
                .value(hash -> assertThat((String) hash).startsWith("$2a$")));
        // Restarting streams empties the in-memory store; alice can log in again only after the
        // table has replayed the topic.
        streams.stop();
        streams.start();
        eventually(() -> tokens("alice", "a1"));
        // Null password and null roles keep the stored values, while the new status disables the
        // account.
        post(admin, new Account(new Credentials("alice", null), null, false));
        // A disabled account gets 401 from /auth/token.
        eventually(() -> token("alice", "a1").expectStatus().isUnauthorized());
        get(admin, "/accounts?username=nobody").expectStatus().isNotFound();
    }

    @Test
    void tokensAreIssuedRefreshedAndRevoked() {
        String admin = seed("root", "ROLE_ADMIN");
        // expires_in is the access lifetime in seconds, here 900.
        token("root", "pw").expectBody().jsonPath("$.token_type").isEqualTo("bearer")
                .jsonPath("$.expires_in").isEqualTo(900);
        // A wrong password and an unknown user both get 401.
        token("root", "bad").expectStatus().isUnauthorized();
        token("nobody", "pw").expectStatus().isUnauthorized();
        // Form login ignores the grant_type field and binds username and password.
        client.post().uri("/auth/login").body(fromFormData("grant_type", "password").with("username", "root")
                .with("password", "pw")).exchange().expectBody().jsonPath("$.access_token").exists();
        String refresh = (String) tokens("root", "pw").get("refresh_token");
        refresh(refresh).expectBody().jsonPath("$.refresh_token").exists();
        // An access token has no refresh claim, so it cannot refresh.
        refresh(admin).expectStatus().isUnauthorized();
        // A string that is not a JWT fails to parse and gives 401.
        refresh("bad").expectStatus().isUnauthorized();
        // Revokes the refresh token's id, so its next use is refused.
        revoke(admin, refresh).expectStatus().isOk();
        refresh(refresh).expectStatus().isUnauthorized();
        // An admin can revoke its own access token using that same token, after which the token is
        // refused even for /admin/module.
        revoke(admin, admin).expectStatus().isOk();
        get(admin, "/admin/module").expectStatus().isUnauthorized();
    }

    @Test
    void jwtChainRules() {
        // Without a token, or with a bad one, requests get 401. A valid ROLE_USER token gets 403
        // on admin paths and on revoke, and 404 on /other, which passes security but has no
        // handler. A ROLE_AUTH_ADMIN token reads the module metadata, with aspect URLs built from
        // the external address.
        String user = seed("carol", "ROLE_USER");
        client.get().uri("/other").exchange().expectStatus().isUnauthorized();
        get("bad", "/other").expectStatus().isUnauthorized();
        get(user, "/accounts?username=root").expectStatus().isForbidden();
        get(user, "/admin/module").expectStatus().isForbidden();
        // Revoking needs a role that carol lacks.
        revoke(user, user).expectStatus().isForbidden();
        get(user, "/other").expectStatus().isNotFound();
        get(seed("dave", "ROLE_AUTH_ADMIN"), "/admin/module").expectStatus().isOk().expectBody()
                .jsonPath("$.reg").isEqualTo("security")
                .jsonPath("$.aspects[?(@.info.reg == 'account')].url")
                .isEqualTo("http://localhost:8080/account")
                .jsonPath("$.aspects[?(@.info.reg == 'revocation')].requests[0]").isEqualTo("revoke");
    }

    @Test
    void swaggerDocsRequireOAuthLogin() {
        // The docs are open to all; the OAuthLogin scheme points at the form login endpoint and
        // guards /accounts but not /auth/token.
        client.get().uri("/v2/api-docs").exchange().expectBody()
                .jsonPath("$.securityDefinitions.OAuthLogin.tokenUrl").isEqualTo("/auth/login")
                .jsonPath("$.paths['/accounts'].get.security[0].OAuthLogin").exists()
                .jsonPath("$.paths['/auth/token'].post.security").doesNotExist();
        // The UI pages are served from the springfox webjar through the resource handler.
        client.get().uri("/swagger-ui/index.html").exchange().expectStatus().isOk();
    }

    /**
     * Posts an account edit with the admin's token and expects 200.
     */
    void post(String admin, Account account) {
        client.post().uri("/accounts").headers(h -> h.setBearerAuth(admin)).bodyValue(account).exchange()
                .expectStatus().isOk();
    }

    WebTestClient.ResponseSpec refresh(String token) {
        // Sends the token as the refresh_token form field that the controller reads.
        return client.post().uri("/auth/refresh").body(fromFormData("refresh_token", token)).exchange();
    }

    WebTestClient.ResponseSpec revoke(String bearer, String token) {
        // The token to revoke goes in the query and the caller's token in the header.
        return client.delete().uri("/auth/revoke?token=" + token).headers(h -> h.setBearerAuth(bearer))
                .exchange();
    }
}
