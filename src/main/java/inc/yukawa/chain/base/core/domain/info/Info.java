package inc.yukawa.chain.base.core.domain.info;

import lombok.Value;

/**
 * Names a registered part: display name, registry key and type.
 */
@Value
public class Info {
    String name;
    String reg;
    String type;
}
