#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources.
# 1. unpacks each AAR copied by maven-dependency-plugin (target/aar-files/{main,test}/*.aar)
#    into target/aar/<name>/ (main) or target/aar-test/<name>/ (test);
# 2. extracts each AAR's classes.jar and libs/*.jar into target/classes (main AARs) or
#    target/test-classes (test-only AARs), so javac, kotlinc and surefire see them;
# 3. runs Debian's aapt over src/main/res + every main AAR's res/, against framework-res.apk:
#    target/generated-sources/aapt/**/R.java (app R + one R per AAR package, same ids)
#    target/aapt/resources.ap_ (binary resources that Robolectric loads).
# 4. (when <android-all.jar> is given) builds target/framework-ext/framework-ext.apk: the public
#    android resources of android-all that the API-29 framework-res.apk lacks (android:attr/lStar,
#    android:color/system_*, ...), with their real ids, and links against it too (-I twice).
# 0. copies the first-commit sources listed in src/build/sources.txt into target/app-sources.
# Usage: android-resources.sh <project basedir> <framework-res.apk> [<android-all.jar> [true|false]]
set -euo pipefail
BASE="$1"
FRAMEWORK="$2"
ANDROID_ALL="${3:-}"
[ "${4:-true}" = "true" ] || ANDROID_ALL=""
T="$BASE/target"

# The first-commit sources in the build so far: src/build/sources.txt lists them (paths or bash
# globs under src/main/java); they are copied into target/app-sources, the compilers' source root.
# A local, untracked src/build/sources-trial.txt adds files on trial (files not yet compiling).
APP="$T/app-sources"
rm -rf "$APP"; mkdir -p "$APP"
(cd "$BASE/src/main/java" && shopt -s globstar nullglob &&
  cat "$BASE/src/build/sources.txt" $(ls "$BASE/src/build/sources-trial.txt" 2>/dev/null) | grep -vE '^[[:space:]]*(#|$)' | while read -r pat; do
    for f in $pat; do [ -f "$f" ] && cp --parents "$f" "$APP/"; done
  done)

extract() { # extract <zip> <dest dir>
  mkdir -p "$2"
  if command -v unzip >/dev/null 2>&1; then
    unzip -q -o "$1" -d "$2"
  else
    (cd "$2" && jar xf "$1")
  fi
}

unpack_aars() { # unpack_aars <aar-files dir> <unpack dir> <classes dir>
  local src="$1" dst="$2" classes="$3" aar name d j
  rm -rf "$dst"; mkdir -p "$dst" "$classes"
  [ -d "$src" ] || return 0
  for aar in "$src"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    d="$dst/$name"
    extract "$aar" "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && extract "$j" "$classes"
    done
  done
  rm -f "$classes/META-INF/MANIFEST.MF"
}

unpack_aars "$T/aar-files/main" "$T/aar" "$T/classes"
unpack_aars "$T/aar-files/test" "$T/aar-test" "$T/test-classes"
# copy-dependencies runs on every build; drop the copies so removed/changed AARs leave nothing stale
rm -rf "$T/aar-files"

# AAR values written for aapt2 that aapt1 rejects:
#  - "Found tag id where item is expected":   <id name="x"/> -> <item type="id" name="x"/>
#  - 'Attribute "android:translationX" has already been defined' (constraintlayout 2.2):
#    a format= on a reference to an android: attr inside declare-styleable -> drop the format
#  - "Fraction types not allowed" (material):  <dimen name="x">30%</dimen> -> <item name="x" type="dimen">30%</item>
for f in "$T"/aar/*/res/values*/*.xml; do
  [ -f "$f" ] || continue
  sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e '/<attr [^>]*name="android:/ s# format="[^"]*"##' \
    -e 's#<dimen name="([^"]+)">([^<]*%p?)</dimen>#<item name="\1" type="dimen">\2</item>#g' \
    "$f"
done

OUT_SRC="$T/generated-sources/aapt"
OUT_DIR="$T/aapt"
rm -rf "$OUT_SRC" "$OUT_DIR"
mkdir -p "$OUT_SRC" "$OUT_DIR"

res_args=()
pkgs=()
for d in "$T"/aar/*/; do
  d="${d%/}"
  [ -f "$d/AndroidManifest.xml" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
    res_args+=(-S "$d/res")
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
# <macro> (aapt2 only) -> expanded in place
if grep -rqs '<macro' "$T"/aar/*/res 2>/dev/null; then
  java "$BASE/src/build/ExpandMacros.java" "$T"/aar/*/res
fi

# aapt1 does not see an @+id defined later in the same layout ("No resource found that matches
# the given name (at 'checkedButton' with value '@id/...')", material): declare every @+id up front
IDS="$T/aapt-ids/res/values"
rm -rf "$T/aapt-ids"; mkdir -p "$IDS"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' "$BASE/src/main/res" "$T"/aar/*/res 2>/dev/null \
    | sed 's#@+id/##' | sort -u | sed 's#.*#    <item type="id" name="&"/>#'
  echo '</resources>'
} > "$IDS/ids.xml"
res_args+=(-S "$T/aapt-ids/res")

extra=""
if [ ${#pkgs[@]} -gt 0 ]; then
  extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
fi

include_args=(-I "$FRAMEWORK")
if [ -n "$ANDROID_ALL" ] && [ -f "$ANDROID_ALL" ]; then
  EXT="$T/framework-ext"
  if [ ! -f "$EXT/framework-ext.apk" ] || [ "$(cat "$EXT/source" 2>/dev/null)" != "$ANDROID_ALL" ]; then
    rm -rf "$EXT"; mkdir -p "$EXT"
    aapt dump resources "$FRAMEWORK" > "$EXT/framework-res.dump" 2>/dev/null
    java "$BASE/src/build/FrameworkExt.java" "$ANDROID_ALL" "$EXT/framework-res.dump" "$EXT/src"
    aapt package -f -x -M "$EXT/src/AndroidManifest.xml" -S "$EXT/src/res" -F "$EXT/framework-ext.apk"
    echo "$ANDROID_ALL" > "$EXT/source"
  fi
  include_args+=(-I "$EXT/framework-ext.apk")
fi

cmd=(aapt package -f -m
  --auto-add-overlay
  -M "$BASE/src/main/AndroidManifest.xml"
  -S "$BASE/src/main/res"
  "${res_args[@]}"
  "${include_args[@]}"
  -J "$OUT_SRC"
  ${extra:+--extra-packages "$extra"}
  -F "$OUT_DIR/resources.ap_")
echo "${cmd[*]}" > "$OUT_DIR/aapt-command.txt"
echo "aapt: $(( ${#res_args[@]} / 2 )) AAR res dirs, ${#pkgs[@]} R packages, includes: ${include_args[*]}"
# two packages with id 0x01 make aapt print thousands of harmless "ResourceType W ..." lines, and
# "warning: Package not found for resource #01010647" where an XML file sets android:lStar (the value
# is still written, as an int): drop those lines (all of it stays in target/aapt/aapt-stderr.txt)
rc=0
"${cmd[@]}" 2> "$OUT_DIR/aapt-stderr.txt" || rc=$?
grep -vE '^ResourceType W|^warning: Package not found for resource #01' "$OUT_DIR/aapt-stderr.txt" >&2 || true
exit $rc
