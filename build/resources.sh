#!/usr/bin/env bash
# Android's build steps that Maven lacks: puts each AAR's classes on the class path and links the
# libraries' and the app's resources with Debian's aapt2 into R.java (one per package) and resources.ap_.
set -euo pipefail
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/res-compiled $T/generated-sources/r
mkdir -p $T/aar-x $T/res-compiled $T/generated-sources/r $T/classes $T/test-libs
packages=()
link=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-x/$name
  unzip -q -o "$aar" -d "$dir"
  case "$name" in
    monitor-*|espresso-*) cp "$dir/classes.jar" $T/test-libs/${name%%-[0-9]*}.jar; continue ;;
  esac
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o $T/res-compiled/$name.zip
    link+=(-R $T/res-compiled/$name.zip)
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  packages+=("$pkg")
done
aapt2 compile --dir src/main/res -o $T/res-compiled/app.zip
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I $FRAMEWORK --manifest $T/manifest/AndroidManifest.xml --auto-add-overlay \
  "${link[@]}" -R $T/res-compiled/app.zip -A src/main/assets \
  --extra-packages "$extra" --java $T/generated-sources/r -o $T/resources.ap_
# Robolectric reads the app's manifest, resources and assets through this file on the test class path.
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<CONFIG
android_merged_manifest=$T/manifest/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.dorvalia.wmcamera
CONFIG
