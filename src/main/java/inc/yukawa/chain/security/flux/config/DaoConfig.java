/*
 * Keeps the inherited DAO beans and adds a reactive user-details service that looks accounts up
 * through the account load DAO.
 */
package inc.yukawa.chain.security.flux.config;

import inc.yukawa.chain.base.mono.dao.MonoLoadDao;
import inc.yukawa.chain.security.domain.Account;
import inc.yukawa.chain.security.flux.security.ReactiveAccountUserService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.core.userdetails.ReactiveUserDetailsService;

@Configuration
public class DaoConfig extends inc.yukawa.chain.security.kafka.config.DaoConfig {

    @Bean
    public ReactiveUserDetailsService userDetailsService(MonoLoadDao<String, Account> loadDao) {
        // Reactive authentication finds users through this adapter over the string-keyed account
        // DAO.
        return new ReactiveAccountUserService(loadDao);
    }
}
