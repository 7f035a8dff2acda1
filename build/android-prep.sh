#!/usr/bin/env bash
# Pre-step before `mvn test`: makes AndroidX AARs usable by a plain Maven build.
#  1. apt: aapt + android-framework-res (framework-res.apk for aapt -I)
#  2. installs build/aar-as-jar (Maven build extension: dependency type "aar" -> resolve the .jar, on class path)
#  3. lists the dependency tree; for every artifact whose POM says <packaging>aar</packaging> and whose
#     .jar is not in the local repository: fetches the .aar and writes its classes.jar (+ libs/*.jar)
#     as <artifactId>-<version>.jar beside it in the local repository
#  4. merges res/ of the project and of every AAR with aapt: R.java for the project package (main) and for
#     every AAR package (test only), a resources apk, and com/android/tools/test_config.properties for Robolectric
set -euo pipefail
cd "$(dirname "$0")/.."
TOP=$PWD
ROOT=$TOP/002_client   # the Android module
OUT=$ROOT/target/android-prep
REPO=${MAVEN_REPO_LOCAL:-$HOME/.m2/repository}
MVN="mvn -B -q ${MAVEN_REPO_LOCAL:+-Dmaven.repo.local=$MAVEN_REPO_LOCAL}"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
t0=$(date +%s)

if ! command -v aapt >/dev/null || [ ! -f $FRAMEWORK ] || ! command -v unzip >/dev/null || ! command -v zip >/dev/null; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip zip >/dev/null
fi

rm -rf "$OUT"; mkdir -p "$OUT"
$MVN -f build/aar-as-jar/pom.xml install
$MVN -N install && $MVN -f 001_khenshin/pom.xml install -DskipTests   # 002_client's tree needs these POMs
$MVN -f 002_client/pom.xml dependency:tree -DoutputFile="$OUT/tree.txt"
# lines like "|  +- g:a:type:version:scope"
sed -E 's/^[ |+\\-]*//' "$OUT/tree.txt" | tail -n +2 | awk -F: '{print $1":"$2":"$4}' | sort -u > "$OUT/coords.txt"

: > "$OUT/aars.txt"; : > "$OUT/fetch.txt"
while IFS=: read -r g a v; do
  d=$REPO/${g//.//}/$a/$v
  grep -q '<packaging>aar</packaging>' "$d/$a-$v.pom" 2>/dev/null || continue
  echo "$g:$a:$v" >> "$OUT/aars.txt"
  [ -f "$d/$a-$v.jar" ] && [ -f "$d/$a-$v.aar" ] || echo "$g:$a:$v" >> "$OUT/fetch.txt"
done < "$OUT/coords.txt"

if [ -s "$OUT/fetch.txt" ]; then
  { echo '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
    echo '<groupId>local</groupId><artifactId>fetch-aars</artifactId><version>1</version><packaging>pom</packaging><dependencies>'
    while IFS=: read -r g a v; do
      echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>aar</type>"
      echo "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    done < "$OUT/fetch.txt"
    echo '</dependencies></project>'; } > "$OUT/fetch-pom.xml"
  $MVN -f "$OUT/fetch-pom.xml" dependency:resolve
  while IFS=: read -r g a v; do
    d=$REPO/${g//.//}/$a/$v; x=$OUT/x/$a-$v; rm -rf "$x"; mkdir -p "$x/classes/META-INF"
    unzip -q -o "$d/$a-$v.aar" 'classes.jar' 'libs/*.jar' -d "$x" 2>/dev/null || true
    if [ -f "$x/classes.jar" ] && ! ls "$x"/libs/*.jar >/dev/null 2>&1; then
      cp "$x/classes.jar" "$d/$a-$v.jar"
    else   # no classes.jar, or extra libs/*.jar: merge them into one jar
      for j in "$x/classes.jar" "$x"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$x/classes"; done
      (cd "$x/classes" && rm -f META-INF/MANIFEST.MF && zip -q -r -X "$d/$a-$v.jar.tmp" .) && mv "$d/$a-$v.jar.tmp" "$d/$a-$v.jar"
      echo "merged: $g:$a:$v"
    fi
  done < "$OUT/fetch.txt"
fi
t1=$(date +%s); echo "android-prep: $(wc -l < "$OUT/aars.txt") AARs ($(wc -l < "$OUT/fetch.txt") converted) in $((t1-t0)) s"

# ---- resources: project res + every AAR's res -> aapt -> R.java + resources apk ----
S_ARGS=(-S "$ROOT/src/main/res"); PKGS=()
mkdir -p "$OUT/aar" "$OUT/assets"
[ -d "$ROOT/src/main/assets" ] && cp -r "$ROOT/src/main/assets/." "$OUT/assets/"
while IFS=: read -r g a v; do
  d=$REPO/${g//.//}/$a/$v; x=$OUT/aar/$g.$a-$v
  unzip -q -o "$d/$a-$v.aar" 'AndroidManifest.xml' 'R.txt' 'res/*' 'assets/*' -d "$x" 2>/dev/null || true
  pkg=$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -d "$x/assets" ] && cp -rn "$x/assets/." "$OUT/assets/"
  if [ -d "$x/res" ]; then
    # aapt (v1) does not know the <id name=".."/> shorthand of newer AARs
    find "$x/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    # framework-res.apk (Android 10) lacks android:lStar (API 31): drop it from styleables; R gets an alias below
    find "$x/res" -path '*/values*' -name '*.xml' -exec sed -i '/<attr name="android:lStar"\/>/d' {} +
    S_ARGS+=(-S "$x/res")
  fi
  if [ -s "$x/R.txt" ] && [ -n "$pkg" ]; then PKGS+=("$pkg"); fi
done < "$OUT/aars.txt"
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
echo "$EXTRA" | tr ':' '\n' > "$OUT/r-packages.txt"
mkdir -p "$OUT/r-all"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$ROOT/src/main/AndroidManifest.xml" "${S_ARGS[@]}" -I "$FRAMEWORK" \
  -A "$OUT/assets" -J "$OUT/r-all" --extra-packages "$EXTRA" -F "$OUT/resources.ap_" 2>&1 | tee "$OUT/aapt.log" | head -50
[ -s "$OUT/resources.ap_" ] || { echo "aapt failed" >&2; exit 1; }
# ColorStateListItem_android_lStar (used by androidx.core code) -> same index as ColorStateListItem_lStar
find "$OUT/r-all" -name R.java -exec sed -i -E 's/^([[:space:]]*public static (final )?int )ColorStateListItem_lStar([[:space:]]*=[[:space:]]*[0-9]+;)/&\n\1ColorStateListItem_android_lStar\3/' {} +

# project R -> main sources (r-main); R of the AAR packages -> r-deps.jar (test class path only)
MAINPKG=$(grep -o 'package="[^"]*"' "$ROOT/src/main/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
mkdir -p "$OUT/r-main/${MAINPKG//.//}" "$OUT/r-deps-classes"
mv "$OUT/r-all/${MAINPKG//.//}/R.java" "$OUT/r-main/${MAINPKG//.//}/R.java"
javac -nowarn -encoding UTF-8 -d "$OUT/r-deps-classes" $(find "$OUT/r-all" -name R.java)
jar cf "$OUT/r-deps.jar" -C "$OUT/r-deps-classes" .

# Robolectric binary resources: RobolectricTestRunner reads /com/android/tools/test_config.properties
mkdir -p "$OUT/test-config/com/android/tools"
cat > "$OUT/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$MAINPKG
PROPS
t2=$(date +%s); echo "android-prep: aapt + R done in $((t2-t1)) s"
