#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin in generate-sources).
#  1. every AAR that maven-dependency-plugin copied to target/aars/{main,test}: its classes.jar
#     (and libs/*.jar) is unpacked into target/classes (main) or target/test-classes (test),
#     so kotlinc, javac and surefire see the classes; its res/ and package are kept for aapt.
#  2. Debian's aapt compiles src/main/res + all AAR res against framework-res.apk into
#     target/resources.ap_ and writes R.java for the app package and every AAR package
#     into target/generated-sources/r (Maven compiles it: exec's sourceRoot).
#  3. target/test-classes/com/android/tools/test_config.properties points Robolectric at them.
# Usage: tools/android-resources.sh <project dir> <app package> [build dir]
set -euo pipefail
base=$(cd "$1" && pwd); pkg=$2
t=${3:-$base/target}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install android-framework-res" >&2; exit 1; }

res_args=(-S "$base/src/main/res")
extra=()
for scope in main test; do
  if [ $scope = main ]; then dest=$t/classes; else dest=$t/test-classes; fi
  mkdir -p "$dest"
  for aar in "$t/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    x=$t/aars/unpacked/$name
    if [ ! -f "$x/.done" ] || [ "$aar" -nt "$x/.done" ]; then
      rm -rf "$x"; mkdir -p "$x"
      unzip -q -o "$aar" -d "$x" 'classes.jar' 'libs/*' 'res/*' 'R.txt' 'AndroidManifest.xml' 2>/dev/null || true
      # aapt (v1) does not know some aapt2 syntax found in current AARs
      if [ -d "$x/res" ]; then
        find "$x/res" -path '*/values*/*.xml' -exec sed -i \
          -e '/<attr name="android:lStar"[[:space:]]*\/>/d' \
          -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item name="\1" type="id"/>#g' {} +
      fi
      touch "$x/.done"
    fi
    if [ ! -f "$dest/.aar-$name" ]; then
      for j in "$x/classes.jar" "$x"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -q -o "$j" -d "$dest"; fi
      done
      touch "$dest/.aar-$name"
    fi
    if [ -d "$x/res" ]; then res_args+=(-S "$x/res"); fi
    p=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
    if [ -n "$p" ] && [ -s "$x/R.txt" ]; then extra+=("$p"); fi
  done
done
extra_pkgs=$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)

gen=$t/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${res_args[@]}" -J "$gen" --extra-packages "$extra_pkgs" \
  -F "$t/resources.ap_"

cfg=$t/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=$pkg
PROPS
echo "android-resources: $(find "$gen" -name R.java | wc -l) R.java, $((${#res_args[@]} / 2)) res dirs"
