/*
 * A single reactive request, marked so that annotation scanning reports loadModule as one of the
 * module's request names.
 */
package inc.yukawa.chain.base.core.service;

import inc.yukawa.chain.base.core.anno.ChainRequest;
import inc.yukawa.chain.base.core.domain.module.ModuleInfo;

import reactor.core.publisher.Mono;

/**
 * Serves a module's metadata.
 */
public interface ModuleAspect {

    @ChainRequest
    Mono<ModuleInfo> loadModule();
}
