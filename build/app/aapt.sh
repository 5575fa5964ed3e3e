#!/bin/bash
# aapt.sh MAIN_DIR AARS_DIR OUT_DIR
#   MAIN_DIR: holds AndroidManifest.xml, res/ and (optionally) assets/
#   AARS_DIR: AARs unpacked by build/android-libs (one folder each, with res/, R.txt, AndroidManifest.xml)
# Writes: OUT_DIR/r/**/R.java   (the app's package + one R for each AAR package with resources, same ids)
#         OUT_DIR/resources.ap_ (compiled resources + binary manifest: what Robolectric loads)
#         OUT_DIR/test-config/com/android/tools/test_config.properties (how Robolectric finds them)
set -euo pipefail
main=$(cd "$1" && pwd); aars=$2; out=$3
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$fw" ] || { echo "aapt.sh: needs 'apt-get install -y aapt android-framework-res'" >&2; exit 1; }
res=(-S "$main/res")          # the first -S wins: app resources override the libraries'
pk=()
for d in "$aars"/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  # a library whose code uses R (non-empty R.txt) needs its own R class, holding the app's final ids
  [ -s "$d/R.txt" ] && pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# app modules whose code uses their own R (com.ralsavo.<module>.R), with the app's ids
pk+=(com.ralsavo.login com.ralsavo.home)
pk+=(com.ralsavo.settings com.ralsavo.produce com.ralsavo.profile)
assets=(); [ -d "$main/assets" ] && assets=(-A "$main/assets")
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$main/AndroidManifest.xml" | head -1)
rm -rf "$out/r"; mkdir -p "$out/r" "$out/test-config/com/android/tools"
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I "$fw" -J "$out/r" ${extra:+--extra-packages "$extra"} -F "$out/resources.ap_"
cat > "$out/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$main/AndroidManifest.xml
android_custom_package=$app_pkg
PROPS
echo "aapt.sh: R for $app_pkg + ${#pk[@]} library packages, $((${#res[@]}/2)) res folders"
