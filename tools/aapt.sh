#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts each AAR's classes on the class path and runs
# aapt over the app's resources and the AARs' resources, giving R for the app and each AAR
# (target/generated-sources/r) and the resource apk that Robolectric loads (target/res.apk).
# OUT=<dir> writes R and res.apk there instead.
set -e
cd "$(dirname "$0")/.."
aars=target/aars
out=${OUT:-target}
mkdir -p target/classes "$aars" "$out/generated-sources/r"
for f in target/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  if [ ! -d "$aars/$n" ]; then
    unzip -qo "$f" -d "$aars/$n"
    # aapt 1 rejects <id name="x"/>
    [ -f "$aars/$n/res/values/values.xml" ] && sed -i -E 's|<id name="([^"]*)"[[:space:]]*/>|<item type="id" name="\1"/>|g' "$aars/$n/res/values/values.xml"
    [ -f "$aars/$n/classes.jar" ] && unzip -qo "$aars/$n/classes.jar" -d target/classes -x 'META-INF/*'
  fi
done
res=(); pkgs=""
for a in "$aars"/*/; do
  [ -d "$a/res" ] || continue
  res+=(-S "$a/res")
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$a/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" -F "$out/res.apk" \
  --extra-packages "${pkgs#:}"
