/*
 * Binds the module's externally visible scheme list, host, port and path from the chain.ext
 * properties into protected fields that subclasses such as the Swagger settings read.
 */
package inc.yukawa.chain.base.service.config;

import org.springframework.beans.factory.annotation.Value;

/**
 * The external address this module is reached at.
 */
public class ModAspectConfigBase {

    @Value("${chain.ext.schemes}")
    protected String[] extSchemes;
    @Value("${chain.ext.host}")
    protected String extHost;
    @Value("${chain.ext.port}")
    protected int extPort;
    @Value("${chain.ext.path}")
    protected String extPath;
}
