/*
 * Account record passed between the admin endpoint, the account service and the Kafka store; the
 * extra constructors build one from credentials or without a status.
 */
package inc.yukawa.chain.security.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A user account, keyed by username; the password is stored encoded.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Account {
    private String username;
    private String password;
    private String[] roles;
    private AccountStatus status;

    /**
     * Copies the username and password exactly as given, so the password is not encoded here.
     */
    public Account(Credentials credentials, String[] roles, AccountStatus status) {
        this(credentials.getUsername(), credentials.getPassword(), roles, status);
    }

    public Account(Credentials credentials, String[] roles, boolean enabled) {
        this(credentials, roles, new AccountStatus(enabled));
    }

    /**
     * Leaves status null, which the user lookup treats as enabled.
     */
    public Account(String username, String password, String[] roles) {
        this(username, password, roles, null);
    }
}
