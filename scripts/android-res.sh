#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, patches their resources for Debian's aapt v1 and
# makes R for the app and for every library package (target/generated-sources/r) and the compiled
# resources Robolectric reads (target/resources.ap_). Called by the pom at generate-sources.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
unpacked=$target/unpacked
gen=$target/generated-sources/r
mkdir -p "$unpacked" "$gen"
res_args=(-S "$root/src/main/res")
packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$unpacked/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      # aapt v1 does not know aapt2's short id form, format= on android: attributes in a styleable,
      # or forward references written "@id/".
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
      find "$dir/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" --extra-packages "$extra" \
  -F "$target/resources.ap_"
