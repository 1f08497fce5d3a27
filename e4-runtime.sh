# Shared by run-moduledesigner and run-systemdesigner (sourced, not run): lays out the runtime
# folder of an e4 application from its part's build, and starts the workbench on Equinox.

# e4_layout BUILT APP RUN PRODUCT
#   BUILT    the e4 part's target/: plugins/ (every runtime bundle, laid out by the build) and APP-*.jar
#   RUN      the runtime folder: plugins/ and configuration/ are made anew, workspace/ is kept
#   PRODUCT  the product id (eclipse.product)
e4_layout() {
	local built="$1" app="$2" run="$3" product="$4" jar name bundles=""
	jar="$(ls "$built/$app"-*.jar 2>/dev/null | grep -v -e '-sources' -e '-tests' | head -1 || true)"
	if [ ! -d "$built/plugins" ] || [ -z "$jar" ]; then
		echo "Not built yet: run 'mvn -B install' (or add -DskipTests) at $(dirname "$(dirname "$built")") first." >&2
		exit 2
	fi
	# Bundles: the runtime set copied by the build, plus the application bundle.
	mkdir -p "$run"
	rm -rf "$run/plugins" "$run/configuration"
	mkdir -p "$run/plugins" "$run/configuration" "$run/workspace"
	cp "$built"/plugins/*.jar "$run/plugins/"
	cp "$jar" "$run/plugins/$app.jar"
	# config.ini: every bundle but the framework and the launcher; SCR, common, EventAdmin and the
	# runtime are started, the others are activated on demand.
	for jar in "$run"/plugins/*.jar; do
		name="$(basename "$jar")"
		case "$name" in
			org.eclipse.osgi.jar|org.eclipse.equinox.launcher.jar) continue ;;
			org.apache.felix.scr.jar|org.eclipse.equinox.common.jar|org.eclipse.equinox.event.jar) name="$name@2:start" ;;
			org.eclipse.core.runtime.jar) name="$name@4:start" ;;
		esac
		bundles="${bundles:+$bundles,}$name"
	done
	cat > "$run/configuration/config.ini" <<INI
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
eclipse.product=$product
INI
}

# e4_launch RUN [ARGS...]: starts the workbench in RUN (the working directory of the program);
# ARGS go to Equinox and the program. A persisted workbench.xmi is never restored.
e4_launch() {
	local run="$1"
	shift
	cd "$run"
	exec java ${JAVA_OPTS:-} -Declipse.e4.inject.javax.warning=false \
		-jar plugins/org.eclipse.equinox.launcher.jar -framework org.eclipse.osgi.jar \
		-configuration configuration -data workspace -consoleLog -clearPersistedState "$@"
}
