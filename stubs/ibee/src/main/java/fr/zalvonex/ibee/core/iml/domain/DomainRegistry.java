// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.iml.domain;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Global registry of the domains, keyed by name. The XML reader resolves type names through it.
 */
public final class DomainRegistry {

	private static final Map<String, IDomain> domains = new LinkedHashMap<>();

	private DomainRegistry() {
	}

	/** Initialises the domain and registers it; registering it again is harmless. */
	public static synchronized void register(IDomain domain) {
		domain.init();
		domains.put(domain.getName(), domain);
	}

	/** The domain registered under that name, or null. */
	public static synchronized IDomain getDomain(String name) {
		return domains.get(name);
	}

	/** A snapshot of the registered domains, in registration order. */
	public static synchronized List<IDomain> getDomains() {
		return new ArrayList<>(domains.values());
	}
}
