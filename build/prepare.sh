#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (listed in target/aars.txt, in resolution order): their
# classes go onto the class path (target/classes, or target/test-classes for androidx.test), their
# res/ to aapt. aapt then makes R for the app and every AAR package, and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1
t=target
mkdir -p $t/aars $t/classes $t/test-classes $t/generated-sources/r
res=(-S src/main/res)
packages=()
IFS=: read -ra aars < $t/aars.txt || true
for aar in "${aars[@]}"; do
  dir=$t/aars/$(basename "$aar" .aar)
  out=$t/classes
  case "$aar" in */androidx/test/*) out=$t/test-classes ;; esac
  if [ ! -f "$dir/.unpacked" ]; then
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $out
    done
    touch "$dir/.unpacked"
  fi
  [ $out = $t/test-classes ] && continue
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" "${res[@]}" \
  -A src/main/assets --extra-packages "$extra" -J $t/generated-sources/r -F $t/resources.ap_
