#!/usr/bin/env bash
# Puts each unpacked AAR's classes on the class path, makes R and the resource package with aapt,
# and tells Robolectric where they are. Run by Maven (generate-sources) from the project root.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=() pkgs=()
for file in $T/aars/*.aar; do
  name=$(basename "$file" .aar) aar=$T/aars/$(basename "$file" .aar)
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"

  dest=$T/classes
  case $name in androidx.test*) dest=$T/test-classes ;; esac
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d $dest
  for lib in "$aar"/libs/*.jar; do [ -f "$lib" ] && unzip -qo "$lib" -d $dest; done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res+=(-S "$aar/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I $FW -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
# The source keeps its own Manifest.java; aapt's copy would be a duplicate class.
rm -f $T/generated-sources/r/com/obrirex/Manifest.java
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.obrirex
PROPS
