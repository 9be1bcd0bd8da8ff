#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has copied
# every AAR to $AAR_DIR/main (compile+runtime scope) and $AAR_DIR/test (test scope only).
#  1. unpacks each AAR and puts its classes.jar (and libs/*.jar) into target/classes or target/test-classes;
#  2. runs Debian's aapt once over the app's res/ and every AAR's res/: R.java for the app package, for
#     the ad SDK package com.taltetro.ad.sdk and for every library package (same ids everywhere), and the
#     compiled resources (resources.ap_) that Robolectric's binary resource mode loads;
#  3. writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail

: "${BASEDIR:?}" "${BUILD_DIR:?}" "${AAR_DIR:?}" "${R_DIR:?}" "${CLASSES_DIR:?}" "${TEST_CLASSES_DIR:?}"
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
APP_RES="$BASEDIR/src/main/res"
APP_ASSETS="$BASEDIR/src/main/assets"
RES_APK="$BUILD_DIR/resources.ap_"

command -v "$AAPT" >/dev/null || { echo "android-prep: '$AAPT' not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-prep: $FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

unzip_to() { # $1 = zip file, $2 = destination dir
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}
extract_jars() { # $1 = dir holding *.aar, $2 = destination class dir
  mkdir -p "$1" "$2"
  local aar jar
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    rm -rf "${aar%.aar}" && mkdir -p "${aar%.aar}"
    unzip_to "$aar" "${aar%.aar}"
  done
  for jar in "$1"/*/classes.jar "$1"/*/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip_to "$jar" "$2"
  done
  rm -rf "$2/META-INF/MANIFEST.MF"
}
extract_jars "$AAR_DIR/main" "$CLASSES_DIR"
extract_jars "$AAR_DIR/test" "$TEST_CLASSES_DIR"

# aapt arguments: app res first (it wins over libraries), then each AAR's res.
args=(package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK_RES" -J "$R_DIR" -F "$RES_APK")
[ -d "$APP_RES" ] && args+=(-S "$APP_RES")
[ -d "$APP_ASSETS" ] && args+=(-A "$APP_ASSETS")
pkgs=(com.taltetro.ad.sdk)
for aar in "$AAR_DIR"/main/*/; do
  aar=${aar%/}
  [ -d "$aar/res" ] && args+=(-S "$aar/res")
  # an AAR whose R.txt is non-empty has classes that use <its package>.R
  if [ -s "$aar/R.txt" ]; then
    pkgs+=("$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
args+=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")

rm -rf "$R_DIR" && mkdir -p "$R_DIR"
"$AAPT" "${args[@]}"

# Robolectric (binary resources) reads this from the test class path.
mkdir -p "$TEST_CLASSES_DIR/com/android/tools"
app_pkg=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)
cat > "$TEST_CLASSES_DIR/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$MANIFEST
android_resource_apk=$RES_APK
android_custom_package=$app_pkg
EOP
