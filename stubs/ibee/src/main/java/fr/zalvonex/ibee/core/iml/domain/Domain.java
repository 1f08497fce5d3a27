// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.iml.domain;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base class of the domains. The constructor ends with {@link #init()}, so that a domain is
 * usable as soon as it exists, even when nobody registers it. Subclasses run their init() once
 * per class (static flag), so the registered types are kept per domain class: every instance of
 * that class finds them.
 */
public abstract class Domain implements IDomain {

	private static final Map<Class<?>, Map<String, IElementType>> typesByClass = new ConcurrentHashMap<>();

	private final Map<String, IElementType> types = typesByClass.computeIfAbsent(getClass(), c -> new LinkedHashMap<>());
	private final String name;
	private String version;

	protected Domain(String name) {
		this.name = name;
		init();
	}

	@Override
	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/** Registers the type under its name. */
	protected void add(IElementType type) {
		types.put(type.getName(), type);
	}

	@Override
	public IElementType getType(String typeName) {
		return types.get(typeName);
	}
}
