package inc.yukawa.chain.base.core.anno;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an aspect's request method, for the module metadata.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ChainRequest {
}
