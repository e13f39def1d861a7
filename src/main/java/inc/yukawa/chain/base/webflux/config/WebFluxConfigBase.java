package inc.yukawa.chain.base.webflux.config;

import org.springframework.web.reactive.config.ResourceHandlerRegistry;

/**
 * Serves springfox's Swagger UI pages, which @EnableWebFlux leaves unserved.
 */
public class WebFluxConfigBase {

    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        registry.addResourceHandler("/swagger-ui/**")
                .addResourceLocations("classpath:/META-INF/resources/webjars/springfox-swagger-ui/");
    }
}
