/*
 * Holds one ModuleInfo given at construction and hands that same instance to every caller of
 * loadModule.
 */
package inc.yukawa.chain.base.service;

import inc.yukawa.chain.base.core.domain.module.ModuleInfo;
import inc.yukawa.chain.base.core.service.ModuleAspect;

import reactor.core.publisher.Mono;

/**
 * Answers the module info it is given.
 */
public class ModuleService implements ModuleAspect {

    private final ModuleInfo info;

    public ModuleService(ModuleInfo info) {
        this.info = info;
    }

    @Override
    public Mono<ModuleInfo> loadModule() {
        // Mono.just rejects null, so a null info throws when loadModule is called rather than at
        // construction.
        return Mono.just(info);
    }
}
