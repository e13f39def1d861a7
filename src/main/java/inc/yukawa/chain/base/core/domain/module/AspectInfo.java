package inc.yukawa.chain.base.core.domain.module;

import inc.yukawa.chain.base.core.domain.info.Info;

import java.util.Set;

import lombok.Value;

/**
 * An aspect of a module: its URL, what it is and its request names.
 */
@Value
public class AspectInfo {
    String url;
    Info info;
    Set<String> requests;
}
