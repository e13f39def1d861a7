package inc.yukawa.chain.base.service.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import reactor.core.publisher.Flux;

/**
 * Reads module metadata: the names of a type's public methods that carry an annotation.
 */
public final class ModUtil {

    public static <A extends Annotation> Flux<String> scanRequestNames(Class<?> type, Class<A> anno) {
        return Flux.fromArray(type.getMethods())
                .filter(method -> method.isAnnotationPresent(anno))
                .map(Method::getName);
    }
}
