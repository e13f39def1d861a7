/*
 * Only the five identity fields are final and set through the constructor; the aspect set alone is
 * mutable and has a setter.
 */
package inc.yukawa.chain.base.core.domain.module;

import java.util.Set;

import lombok.Data;

/**
 * A module's registration and its aspects.
 */
@Data
public class ModuleInfo {
    private final String name;
    private final String reg;
    private final String type;
    private final String url;
    private final String version;
    private Set<AspectInfo> aspects;
}
