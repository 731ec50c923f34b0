#!/bin/bash
# Unpacks the AAR dependencies (classes into target/classes, resources for aapt) and links the app's resources.
set -e
T=$(realpath -m "${1:-target}")
mkdir -p $T/classes $T/aar $T/generated-sources/r
res_args=() ; pkgs=()
for aar in $T/aars/*.aar; do
  n=$(basename "$aar" .aar); d=$T/aar/$n
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && (unzip -qo "$d/classes.jar" -x "META-INF/MANIFEST.MF" -d $T/classes 2>/dev/null || true)
  if [ -d "$d/res" ] && [ -n "$(ls -A $d/res)" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  ${extra:+--extra-packages $extra}
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.tj.battery.szcjsd
P
