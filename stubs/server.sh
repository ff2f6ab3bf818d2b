#!/usr/bin/env bash
# Stand-in server: starts standin.Console in FOLDER (default run/) with the plugin jar in FOLDER/plugins/.
# Usage: stubs/server.sh [FOLDER] < actions   (builds the plugin and the stand-in first when missing)
set -euo pipefail
stubs="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
root="$(dirname "$stubs")"
folder="${1:-run}"
stubjar="$stubs/target/bukkit-standin-1.0.jar"

plugin_jar() {
    ls "$root"/target/blocksiege-*.jar 2>/dev/null | grep -Ev -- '-(sources|javadoc|tests)\.jar$' | head -n 1 || true
}

jar="$(plugin_jar)"
if [[ -z "$jar" || ! -f "$stubjar" ]]; then
    (cd "$root" && mvn -q -f stubs/pom.xml install && mvn -q -DskipTests package) >&2
    jar="$(plugin_jar)"
fi

mkdir -p "$folder/plugins"
rm -f "$folder"/plugins/blocksiege-*.jar
cp "$jar" "$folder/plugins/"
cd "$folder"
exec java -cp "$stubjar:$stubs/target/lib/*" standin.Console
