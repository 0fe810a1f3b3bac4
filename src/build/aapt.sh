#!/usr/bin/env bash
# bash aapt.sh <basedir> <build dir>; reads <build dir>/aar/{main,test}.txt (from build-classpath)
# Unzips the AARs' classes into target/(test-)classes and runs aapt: R.java for the app, the
# survey library and each AAR package, plus the resource APK that Robolectric loads.
set -euo pipefail
BASE=$1 OUT=$2
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
EXTRA_APP_PACKAGES=com.talsano.surveys   # ':'-separated
X=$OUT/aar/x GEN=$OUT/generated-sources/aapt APK=$OUT/aapt/resources.ap_

command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f "$FRAMEWORK" ] ||
  { echo "run: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
list() { if [ -s "$OUT/aar/$1.txt" ]; then tr ':' '\n' < "$OUT/aar/$1.txt"; echo; fi | sed '/^$/d'; }
state="$(list main; echo --; list test; echo --; cksum < "$0")"

# 1. first build or AAR set changed: empty the class dirs and unzip again
if [ "$state" != "$(cat "$X/state" 2>/dev/null)" ]; then
  rm -rf "$X" "$OUT/classes" "$OUT/test-classes" "$OUT/aapt"
  mkdir -p "$X" "$OUT/classes" "$OUT/test-classes"
  for scope in main test; do
    dest=$OUT/classes; [ $scope = test ] && dest=$OUT/test-classes
    list $scope | while read -r aar; do
      d=$X/$scope/$(basename "$aar" .aar)
      mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -q -o "$j" -d "$dest"; fi
      done
      # aapt2-only syntax -> aapt v1: <id name=".."/>; format= on android: attrs (constraintlayout)
      if [ -d "$d/res" ]; then
        find "$d/res" -path '*/values*/*.xml' -exec sed -i \
          -e 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
          -e 's|<attr format="[^"]*" name="\(android:[^"]*\)"|<attr name="\1"|g' {} +
      fi
    done
  done
  echo "$state" > "$X/state"
fi

# 2. aapt, unless the APK is newer than src/main/res, assets and the manifest
if [ -f "$APK" ] && [ -d "$GEN" ] && [ -z "$(find "$BASE/src/main/res" "$BASE/src/main/assets" "$MANIFEST" -newer "$APK" -print -quit)" ]; then
  exit 0
fi
res=(-S "$BASE/src/main/res")   # app first: first -S wins, others are overlays
pkgs=$EXTRA_APP_PACKAGES
while read -r aar; do
  d=$X/main/$(basename "$aar" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then   # its classes use <its package>.R
    pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  fi
done < <(list main)
rm -rf "$GEN" "$OUT/aapt"; mkdir -p "$GEN" "$OUT/aapt"
aapt package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK" "${res[@]}" -A "$BASE/src/main/assets" \
  -J "$GEN" --extra-packages "$pkgs" -F "$APK.tmp"
mv "$APK.tmp" "$APK"
