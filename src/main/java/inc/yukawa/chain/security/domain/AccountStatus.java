package inc.yukawa.chain.security.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Whether an account may log in.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class AccountStatus {
    private Boolean enabled;
}
