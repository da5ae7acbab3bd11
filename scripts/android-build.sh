#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that the dependency plugin copied (their
# classes into the class path, their resources for aapt), makes R.java and the resource apk with
# Debian's aapt, and tells Robolectric where the manifest and the apk are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target

# $1: folder of AARs, $2: folder their classes go to, $3: folder of AARs to pass over
unpack() {
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    name=$(basename "$aar" .aar)
    [ -n "${3:-}" ] && [ -f "$3/$name.aar" ] && continue
    d=$t/aar/$name
    [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$aar" -d "$d"; }
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qqo "$jar" -d "$2"
    done
  done
  return 0
}
unpack $t/aar-main $t/classes
unpack $t/aar-test $t/test-classes $t/aar-main

res=()
packages=()
for aar in $t/aar-main/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  [ -d "$d/res" ] && res+=(-S "$d/res")
  packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)

mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r --extra-packages "$extra" -F $t/resources.ap_

mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=bribedex.data.saver
PROPERTIES
