/*
 * Turns on WebFlux and applies the inherited base WebFlux configuration, adding nothing of its
 * own.
 */
package inc.yukawa.chain.security.flux.config;

import inc.yukawa.chain.base.webflux.config.WebFluxConfigBase;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.reactive.config.EnableWebFlux;
import org.springframework.web.reactive.config.WebFluxConfigurer;

@Configuration
@EnableWebFlux
public class WebFluxConfig extends WebFluxConfigBase implements WebFluxConfigurer {
}
