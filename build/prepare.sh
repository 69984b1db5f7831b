#!/usr/bin/env bash
# Prepares the build: mirrors src/main/java into target/sources without the paths given after the target folder
# (the pom's out-of-build list), puts the AARs' classes on the class path and compiles src/main/res with
# Debian's aapt into R and target/resources.ap_.
set -euo pipefail
target="$1"; shift
base="$(cd "$target/.." && pwd)"
rm -rf "$target/sources"; mkdir -p "$target/sources"
cp -rs "$base/src/main/java/." "$target/sources/"
for path in "$@"; do rm -rf "$target/sources/$path"; done
aars="$target/aars"
exploded="$target/aar-exploded"
rm -rf "$exploded"; mkdir -p "$exploded" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=(); packages="com.synerix.android.lib.feedback"
for aar in "$aars"/*/*.aar; do
  scope="$(basename "$(dirname "$aar")")"
  name="$(basename "$aar" .aar)"
  dir="$exploded/$name"
  unzip -q -o "$aar" -d "$dir"
  out="$target/classes"; [ "$scope" = test ] && out="$target/test-classes"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*'
  if [ -d "$dir/res" ] && [ "$scope" != test ]; then
    # aapt2-only forms that Debian's aapt cannot read
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E \
      -e 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
    res_args+=(-S "$dir/res")
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
