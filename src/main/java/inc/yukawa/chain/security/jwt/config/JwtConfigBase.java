package inc.yukawa.chain.security.jwt.config;

/**
 * Supplies the JWT settings; subclasses bind them.
 */
public class JwtConfigBase {

    public JwtSettings jwtSettings() {
        return new JwtSettings();
    }
}
