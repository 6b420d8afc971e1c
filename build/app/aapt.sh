#!/bin/bash
# Links src/main/res with the resources of the unpacked AARs (target/aars) using Debian's aapt,
# writes the R classes of the app and of each library package, the resources file and the
# test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/../.."
out=target/aapt
rm -rf "$out" target/generated-sources/r
mkdir -p "$out/res" target/generated-sources/r target/test-classes/com/android/tools
args=(-S src/main/res)
packages=()
for lib in build/libraries/target/aars/*/; do
  name=$(basename "$lib")
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)
  [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ] || continue
  # aapt knows API 29: drop the attributes of newer platforms (android:lStar and the like).
  cp -r "$lib/res" "$out/res/$name"
  { grep -rl 'android:lStar' "$out/res/$name" || true; } | xargs -r sed -i '/android:lStar/d'
  # and writes ids as items.
  sed -i 's#<id name=\("[^"]*"\)/>#<item type="id" name=\1/>#g' "$out/res/$name"/values*/*.xml 2>/dev/null || true
  args+=(-S "$out/res/$name")
  packages+=("$package")
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J target/generated-sources/r -F "$out/resources.ap_"
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=com.seldelin.applications
PROPS
