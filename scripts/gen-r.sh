#!/usr/bin/env bash
# Makes R for the app and every library package, and the resource table that Robolectric reads,
# with Debian's aapt (v1) over src/main/res and the AARs' res; then tells Robolectric where they are.
# Usage: gen-r.sh <repo root> <app target dir>
set -euo pipefail
root=$(cd "$1" && pwd); target=$2
mkdir -p "$target"; target=$(cd "$target" && pwd)
fixed="$target/aar-res"; gen="$target/generated-sources/r"
rm -rf "$fixed" "$gen"; mkdir -p "$fixed" "$gen"
args=(); packages=()
for dir in "$root"/android-libs/target/aars/*/; do
  name=$(basename "$dir")
  if [ -d "$dir/res" ]; then
    cp -r "$dir/res" "$fixed/$name"
    # aapt v1 can't read two forms newer AARs use in values XML.
    find "$fixed/$name" -path '*values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    args+=(-S "$fixed/$name")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay -0 tflite \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.lanraria.ukulele
PROPS
