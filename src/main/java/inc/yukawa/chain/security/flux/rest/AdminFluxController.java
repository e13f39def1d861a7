/*
 * Exposes account editing, account lookup and module metadata over HTTP, each call delegating
 * straight to an injected aspect. Its only logic of its own turns a missing account into 404;
 * which roles may reach these paths is decided by the security chain.
 */
package inc.yukawa.chain.security.flux.rest;

import inc.yukawa.chain.base.core.domain.module.ModuleInfo;
import inc.yukawa.chain.base.core.service.ModuleAspect;
import inc.yukawa.chain.security.domain.Account;
import inc.yukawa.chain.security.service.AccountAspect;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

import reactor.core.publisher.Mono;

/**
 * The admin endpoints: the accounts and this module's metadata.
 */
@RestController
public class AdminFluxController {

    @Autowired
    private AccountAspect accountAspect;
    @Autowired
    private ModuleAspect moduleAspect;

    /**
     * With AccountService behind the aspect, null fields in the body keep their stored values, a
     * given password is encoded, and the merged account is returned.
     */
    @PostMapping("/accounts")
    public Mono<Account> editAccount(@RequestBody Account account) {
        return accountAspect.editAccount(account);
    }

    @GetMapping("/accounts")
    public Mono<Account> loadAccount(@RequestParam String username) {
        // An empty Mono would give an empty 200 response; switchIfEmpty turns an unknown username
        // into 404, and the supplier builds the exception only when that case occurs.
        return accountAspect.loadAccount(username)
                .switchIfEmpty(Mono.error(() -> new ResponseStatusException(HttpStatus.NOT_FOUND)));
    }

    /**
     * Returns whatever the module aspect holds, including its aspects with their URLs and request
     * names.
     */
    @GetMapping("/admin/module")
    public Mono<ModuleInfo> loadModule() {
        return moduleAspect.loadModule();
    }
}
