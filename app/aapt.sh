#!/usr/bin/env bash
# Links the app's resources with those of the unpacked AARs (Debian's aapt2, framework API 29),
# compiles the generated R classes into target/classes and tells Robolectric where the linked
# resources are.
set -euo pipefail
FW=/usr/share/android-framework-res/framework-res.apk
AARS=../android-libs/target/aar
mkdir -p target/flat target/generated-sources/r target/classes target/test-classes/com/android/tools
libs=(); pkgs=()
for d in "$AARS"/*/; do
  n=$(basename "$d")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    [ -f "target/flat/$n.zip" ] || aapt2 compile --dir "$d/res" -o "target/flat/$n.zip"
    libs+=(-R "target/flat/$n.zip")
  fi
done
aapt2 compile --dir ../src/main/res -o target/flat/app.zip
extra=$(IFS=:; echo "${pkgs[*]}"):com.quamedex.zhw.lite.ulite
aapt2 link -I "$FW" --manifest ../src/main/AndroidManifest.xml --auto-add-overlay \
  "${libs[@]}" -R target/flat/app.zip --java target/generated-sources/r \
  --extra-packages "$extra" -o target/resources.ap_
find target/generated-sources/r -name R.java > target/r-sources.txt
javac -nowarn -d target/classes @target/r-sources.txt
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(pwd)/target/resources.ap_
android_merged_manifest=$(cd .. && pwd)/src/main/AndroidManifest.xml
android_custom_package=com.quamedex.zhw.lite
PROPS
