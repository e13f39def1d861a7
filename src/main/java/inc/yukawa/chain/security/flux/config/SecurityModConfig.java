/*
 * Describes the security module to the rest of the system under the mod-aspect, all-aspects or
 * default profiles. aspectInfos builds one descriptor for each of the three listed aspect
 * interfaces. moduleInfo wraps those descriptors into the module description with the external
 * service URL, and modAspect serves that description as a module service.
 */
package inc.yukawa.chain.security.flux.config;

import inc.yukawa.chain.base.core.anno.ChainRequest;
import inc.yukawa.chain.base.core.domain.info.Info;
import inc.yukawa.chain.base.core.domain.module.AspectInfo;
import inc.yukawa.chain.base.core.domain.module.ModuleInfo;
import inc.yukawa.chain.base.core.service.ModuleAspect;
import inc.yukawa.chain.base.service.ModuleService;
import inc.yukawa.chain.base.service.config.ModAspectConfigBase;
import inc.yukawa.chain.base.service.util.ExtHostUtil;
import inc.yukawa.chain.base.service.util.ModUtil;
import inc.yukawa.chain.security.service.AccountAspect;
import inc.yukawa.chain.security.service.RevocationAspect;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

@Configuration
@Profile({"mod-aspect", "all-aspects", "default"})
public class SecurityModConfig extends ModAspectConfigBase {

    @Bean
    public ModuleAspect modAspect(ModuleInfo info) {
        return new ModuleService(info);
    }

    @Bean
    public Set<AspectInfo> aspectInfos() {
        return Arrays.stream(
                new Class<?>[]{AccountAspect.class, ModuleAspect.class, RevocationAspect.class})
                .map(cls -> {
                    String apiUrl = apiUrl("security");
                    // Names are derived from the class: AccountAspect gives the name Account and
                    // the path segment account, so its URL is the base URL plus /account.
                    String name = cls.getSimpleName().replace("Aspect", "");
                    String reg = name.toLowerCase();
                    // Collects the request names scanned for the ChainRequest annotation on the
                    // class into a set, so duplicates collapse.
                    Set<String> requests = ModUtil.scanRequestNames(cls,
                            ChainRequest.class).toStream().collect(Collectors.toSet());
                    return new AspectInfo(apiUrl + "/" + reg, new Info(name, reg, cls.getName()),
                            requests);
                }).collect(Collectors.toSet());
    }

    @Bean
    public ModuleInfo moduleInfo(Set<AspectInfo> aspects) {
        String apiUrl = apiUrl("security");
        // The module registers as security with the base URL and version 2.0.0, and the
        // description argument is null.
        ModuleInfo modInfo = new ModuleInfo("Console Module", "security", null, apiUrl, "2.0.0");
        modInfo.setAspects(aspects);
        return modInfo;
    }

    // The result is built only from the inherited external scheme, host, port and path fields, so
    // every call returns the same base URL whatever reg is passed.
    protected String apiUrl(String reg) {
        return ExtHostUtil.getExtServiceUrl(extSchemes, extHost, extPort, extPath);
    }

}
