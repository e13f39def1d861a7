package inc.yukawa.chain.base.rest.config;

import inc.yukawa.chain.base.service.config.ModAspectConfigBase;

import org.springframework.beans.factory.annotation.Value;

/**
 * The settings a Swagger docket is built from, beside the external address.
 */
public class SwaggerConfigBase extends ModAspectConfigBase {

    @Value("${chain.swagger.host}")
    private String swaggerHost;
    @Value("${chain.app-prefix}")
    protected String appPrefix;

    protected String swaggerHost() {
        return swaggerHost;
    }

    protected String[] swaggerSchemes() {
        return extSchemes;
    }
}
