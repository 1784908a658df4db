# Shared part of bin/studio and bin/skineditor (sourced, not run).
# Assembles the Eclipse host from Maven Central bundles (host/pom.xml) under run/host,
# puts the three plug-ins beside it and starts Equinox with a config.ini of its own.

ROOT=$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)
RUN="$ROOT/run"
HOST="$RUN/host"
export JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-25-jdk-* 2>/dev/null | head -1)
[ -x "$JAVA_HOME/bin/java" ] || { echo "no Java 25 found (/usr/lib/jvm/temurin-25-jdk-*)" >&2; exit 1; }
JAR="$JAVA_HOME/bin/jar"

# module folder -> bundle symbolic name
PLUGINS="001_mesa:com.obbenor.mesa.studio 002_servicesdk:com.obbenor.mesa.servicesdk 003_css:com.obbenor.mesa.skineditor"
PLUGIN_VERSION=1.0.2

build_plugins() {
  local p missing=
  for p in $PLUGINS; do
    [ -f "$ROOT/${p%%:*}/target/${p#*:}-$PLUGIN_VERSION.jar" ] || missing=1
  done
  [ -z "$missing" ] && return
  echo "building the plug-ins ..." >&2
  (cd "$ROOT" && mvn -q -B package -DskipTests) || exit 1
}

# copy a jar, adding/replacing main manifest attributes (text on stdin)
patch_jar() { # src.jar dest.jar
  local tmp
  tmp=$(mktemp -d)
  cat > "$tmp/MANIFEST.MF"
  cp "$1" "$2"
  "$JAR" ufm "$2" "$tmp/MANIFEST.MF" 2>/dev/null
  rm -rf "$tmp"
}

# A jar with no OSGi manifest becomes a bundle: BSN, version, its packages exported.
wrap_jar() { # src.jar bsn version dest.jar
  local pkgs
  pkgs=$("$JAR" tf "$1" | grep '\.class$' | grep -v '^META-INF/' | sed 's#/[^/]*$##' | sort -u | tr / .)
  {
    echo "Bundle-ManifestVersion: 2"
    echo "Bundle-SymbolicName: $2"
    echo "Bundle-Version: $3"
    echo "DynamicImport-Package: *"
    if [ -n "$pkgs" ]; then
      echo "Export-Package: $(echo "$pkgs" | sed "s/\$/;version=\"$3\"/" | paste -sd, | sed 's/,/,\n /g')"
    fi
  } | patch_jar "$1" "$4"
}

# run/host/plugins: the host bundle set, rebuilt only when host/pom.xml, HOST_LAYOUT or the processor
# changes (bump HOST_LAYOUT when the assembly below changes). Built aside, then swapped in.
HOST_LAYOUT=1
assemble_host() {
  local sum j n a v bsn new="$HOST.new"
  sum=$({ cat "$ROOT/host/pom.xml"; echo "$HOST_LAYOUT"; uname -m; } | md5sum | cut -d' ' -f1)
  [ -f "$HOST/.stamp" ] && [ "$(cat "$HOST/.stamp")" = "$sum" ] && return
  echo "assembling the Eclipse host in $HOST ..." >&2
  rm -rf "$new"
  mkdir -p "$new/plugins"
  (cd "$ROOT/host" && mvn -q -B package -Dhost.bundles="$new/bundles") || exit 1
  for j in "$new"/bundles/*.jar; do
    n=$(basename "$j" .jar)
    a=${n%-[0-9]*}                                   # artifactId
    v=${n#"$a"-}; v=${v%%[!0-9.]*}; v=${v%.}         # OSGi version from the Maven one
    case "$a" in
      batik-*) bsn=org.apache.batik.${a#batik-} ;;
      xml-apis-ext) bsn=org.w3c.css.sac ;;
      xmlgraphics-commons) bsn=org.apache.xmlgraphics ;;
      ant) bsn=org.apache.ant ;;
      ant-launcher) bsn=org.apache.ant.launcher ;;
      animal-sniffer-annotations) bsn=org.codehaus.mojo.animal-sniffer-annotations ;;
      junit) bsn=org.junit ;;
      hamcrest*) bsn=org.hamcrest${a#hamcrest} ;;
      *) bsn= ;;
    esac
    if [ -n "$bsn" ]; then wrap_jar "$j" "$bsn" "$v" "$new/plugins/$n.jar"
    elif [ "$n" = slf4j-nop-1.7.36 ]; then
      # the 1.7 binding must wire to slf4j-api 1.7, not to the 2.0 beside it
      printf '%s\n' 'Import-Package: org.slf4j;version="[1.7.36,1.8)",' ' org.slf4j.spi;version="[1.7.36,1.8)",' \
        ' org.slf4j.helpers;version="[1.7.36,1.8)",org.slf4j.event;version="[1.7.36,1.8)"' | patch_jar "$j" "$new/plugins/$n.jar"
    else ln "$j" "$new/plugins/" 2>/dev/null || cp "$j" "$new/plugins/"; fi
  done
  echo "$sum" > "$new/.stamp"
  rm -rf "$HOST"
  mv "$new" "$HOST"
}

# osgi.bundles entry of one host jar: start levels as the host needs them
bundle_entry() {
  case "$(basename "$1")" in
    org.eclipse.equinox.common-*|org.apache.felix.scr-*|org.eclipse.equinox.event-*|org.apache.aries.spifly.dynamic.bundle-*)
      echo "reference:file:$1@2:start" ;;
    org.eclipse.core.runtime-*) echo "reference:file:$1@start" ;;
    *) echo "reference:file:$1" ;;
  esac
}

# start_host NAME APPLICATION-ID ARGS... : run/NAME/configuration, run/NAME/workspace
start_host() {
  local name=$1 app=$2 conf ws p bundles osgi launcher clean= sum
  shift 2
  build_plugins
  assemble_host
  # the plug-ins are always refreshed from their unpacked build (002 reads files from its own folder);
  # files the plug-ins write into their folders (the skin editor's downloaded skin) are kept
  mkdir -p "$RUN/plugins"
  for p in $PLUGINS; do
    mkdir -p "$RUN/plugins/${p#*:}_$PLUGIN_VERSION"
    cp -a "$ROOT/${p%%:*}/target/classes/." "$RUN/plugins/${p#*:}_$PLUGIN_VERSION"
  done
  conf="$RUN/$name/configuration"
  ws="$RUN/$name/workspace"
  mkdir -p "$conf" "$ws"
  osgi=$(ls "$HOST"/plugins/org.eclipse.osgi-[0-9]*.jar | head -1)
  launcher=$(ls "$HOST"/plugins/org.eclipse.equinox.launcher-[0-9]*.jar | head -1)
  bundles=$(for j in "$HOST"/plugins/*.jar; do [ "$j" = "$osgi" ] || [ "$j" = "$launcher" ] || bundle_entry "$j"; done
            for p in $PLUGINS; do echo "reference:file:$RUN/plugins/${p#*:}_$PLUGIN_VERSION"; done)
  cat > "$conf/config.ini.new" <<EOF
osgi.framework=file:$osgi
osgi.bundles=$(echo "$bundles" | paste -sd,)
osgi.bundles.defaultStartLevel=4
osgi.configuration.cascaded=false
osgi.module.lock.timeout=5
eclipse.application=$app
EOF
  mv "$conf/config.ini.new" "$conf/config.ini"
  # a changed host or plug-in drops the framework's cached state (-clean)
  sum=$({ cat "$conf/config.ini" "$HOST/.stamp"; cd "$RUN/plugins" && find . -type f -printf '%p %s %T@\n' | sort; } | md5sum | cut -d' ' -f1)
  [ "$(cat "$conf/.stamp" 2>/dev/null)" = "$sum" ] || clean=-clean
  echo "$sum" > "$conf/.stamp"
  # extra JVM arguments come from MESA_VMARGS, extra program arguments from the command line.
  # The Equinox launcher (not `java -jar org.eclipse.osgi`, whose main() keeps the JVM running after the
  # application) runs the framework of config.ini and exits with the application.
  # shellcheck disable=SC2086
  exec "$JAVA_HOME/bin/java" --enable-native-access=ALL-UNNAMED $MESA_VMARGS -jar "$launcher" -install "$HOST" \
    -configuration "$conf" -data "$ws" -consoleLog $clean "$@"
}
