#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AARs that dependency:copy put in
# target/aar, puts their classes on the class paths (target/classes; androidx.test's on the test
# class path) and runs Debian's aapt over the app's resources and theirs. aapt writes R.java for the
# app and for each library package, and target/resources.ap_, which Robolectric loads through
# com/android/tools/test_config.properties.
set -e
cd "$(dirname "$0")/.."
T=$PWD/target
res=()
pkgs=()
for aar in "$T"/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  case $aar in */monitor-*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  mkdir -p "$out"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*'
  [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  -F "$T/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<CONFIG
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.teltaza.delivery
CONFIG
