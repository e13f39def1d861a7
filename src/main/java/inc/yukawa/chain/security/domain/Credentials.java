/*
 * Login input, bound from a JSON body or from form fields, and also a source of an Account's name
 * and password.
 */
package inc.yukawa.chain.security.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A username and its password.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Credentials {
    private String username;
    private String password;
}
