#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files, puts their classes on the class path
# (target/classes), makes R and the resources apk with Debian's aapt, and writes the
# test_config.properties through which Robolectric finds the resources and the manifest.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar
mkdir -p $t/aar $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=() pkgs=(com.ixretra.ttadsdk com.ly.adpoymer)
for a in $t/aar-files/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
  # androidx.core (for flexbox's classes) repeats the support library's resources: classes only
  case "$a" in *androidx.*) continue ;; esac
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  $( [ -d src/main/assets ] && echo "-A src/main/assets" ) \
  -J $t/generated-sources/r -F $t/resources.apk --extra-packages "$extra"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' \
  "$PWD/$t/resources.apk" "$PWD/src/main/AndroidManifest.xml" \
  > $t/test-classes/com/android/tools/test_config.properties
