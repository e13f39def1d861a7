/*
 * Builds the Swagger 2 documentation for handlers in the package of TokenAuthFluxController. The
 * secured docket adds an OAuth password-grant scheme aimed at the login URL and applies it to
 * every path except the permit-all endpoints. Under the open profile the bare docket is registered
 * instead. Reactive and ResponseEntity wrappers are unwrapped so models show their payload types.
 */
package inc.yukawa.chain.security.flux.config;

import inc.yukawa.chain.base.rest.config.SwaggerConfigBase;
import inc.yukawa.chain.kafka.util.StreamUtil;
import inc.yukawa.chain.security.flux.rest.TokenAuthFluxController;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.function.Predicate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.http.ResponseEntity;
import org.springframework.web.server.ServerWebExchange;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.builders.OAuthBuilder;
import springfox.documentation.builders.PathSelectors;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.service.AuthorizationScope;
import springfox.documentation.service.Contact;
import springfox.documentation.service.GrantType;
import springfox.documentation.service.ResourceOwnerPasswordCredentialsGrant;
import springfox.documentation.service.SecurityReference;
import springfox.documentation.service.SecurityScheme;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spi.service.contexts.SecurityContext;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger.web.SecurityConfiguration;
import springfox.documentation.swagger.web.SecurityConfigurationBuilder;
import springfox.documentation.swagger2.annotations.EnableSwagger2WebFlux;

@Configuration
@EnableSwagger2WebFlux
public class SwaggerConfig extends SwaggerConfigBase {

    /**
     * Filled from the security.PermitEndpoints bean when one exists; otherwise it stays null and
     * every path gets the security context.
     */
    @Autowired(required = false)
    @Qualifier("security.PermitEndpoints")
    private List<String> permitAllEndpoints;

    /**
     * The profile list matches when jwt is active or open is inactive, the same condition as
     * WebSecurityJwt.
     */
    @Bean
    @Profile({"jwt", "!open"})
    public Docket api() {
        return apiBase().securitySchemes(securitySchemes()).securityContexts(securityContexts());
    }

    @Bean
    @Profile({"open"})
    public Docket apiOpen() {
        return apiBase();
    }

    protected Docket apiBase() {
        // Host and protocols come from inherited swagger settings, and only handlers in the
        // controller package are documented. Instant is shown as String, ServerWebExchange
        // parameters are hidden, and Mono, Flux and ResponseEntity are replaced by their type
        // argument.
        return new Docket(DocumentationType.SWAGGER_2)
                .host(swaggerHost())
                .protocols(new HashSet<>(Arrays.asList(swaggerSchemes())))
                .apiInfo(apiInfo())
                .select()
                .apis(
                        RequestHandlerSelectors.basePackage(
                                TokenAuthFluxController.class.getPackage().getName())
                )
                .paths(PathSelectors.any())
                .build()
                .directModelSubstitute(Instant.class, String.class)
                .ignoredParameterTypes(ServerWebExchange.class)
                .genericModelSubstitutes(Mono.class)
                .genericModelSubstitutes(ResponseEntity.class)
                .genericModelSubstitutes(Flux.class);
    }

    private ApiInfo apiInfo() {
        // The description is formatted as address:port (date), using the detected host address,
        // the external port and the time this info is built.
        return new ApiInfoBuilder()
                .contact(contact())
                .title("CHAIN Security")
                .description(
                        String.format("%s:%d (%s)", StreamUtil.initHostAddress("auto"), extPort, new Date())
                )
                .version("2.0.0")
                .build();
    }

    private Contact contact() {
        return new Contact("Example Vendor", "http://www.vendor.example/chain", "info@vendor.example");
    }

    private List<SecurityScheme> securitySchemes() {
        return Arrays.asList(oauth());
    }

    private List<SecurityContext> securityContexts() {
        // Starts from all paths and removes each permit-all ant pattern, so with /auth/login
        // listed, that path shows no token requirement in the UI.
        Predicate<String> any = PathSelectors.any();
        if (permitAllEndpoints != null) {
            for (String endpoint : permitAllEndpoints) {
                any = any.and(PathSelectors.ant(endpoint).negate());
            }
        }
        return Collections.singletonList(SecurityContext.builder()
                .securityReferences(tokenAuthRefs())
                .forPaths(any)
                .build());
    }

    /**
     * Token URL of the password grant, read when grantTypes builds the grant.
     */
    protected String loginUrl = "/auth/login";

    /**
     * The name OAuthLogin must match the SecurityReference in tokenAuthRefs, which links the
     * selected paths to this scheme.
     */
    SecurityScheme oauth() {
        return new OAuthBuilder().name("OAuthLogin")
                .grantTypes(grantTypes())
                .build();
    }

    List<GrantType> grantTypes() {
        List<GrantType> grantTypes = new ArrayList<>();
        grantTypes.add(new ResourceOwnerPasswordCredentialsGrant(loginUrl));
        return grantTypes;
    }

    /**
     * An empty array, so the reference asks for no scopes.
     */
    private AuthorizationScope[] scopes() {
        return new AuthorizationScope[0];
    }

    @Bean
    @Profile({"!open"})
    SecurityConfiguration securityConfiguration() {
        // Client id and app name are appPrefix followed by security, and scopes would be split on
        // commas.
        return SecurityConfigurationBuilder.builder()
                .clientId(appPrefix + "security")
                .realm("ChainRealm")
                .appName(appPrefix + "security")
                .scopeSeparator(",")
                .build();
    }

    protected List<SecurityReference> tokenAuthRefs() {
        return Arrays.asList(new SecurityReference("OAuthLogin", scopes()));
    }
}
