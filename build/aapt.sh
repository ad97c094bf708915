#!/bin/bash
# Generates R.java for the app and every AAR with resources, and the binary resource package Robolectric loads.
set -e
cd "$(dirname "$0")/.."
AAR=target/aar/main
OUT=target/generated-sources/r
mkdir -p "$OUT"
args=()
pkgs=()
for d in "$AAR"/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" com.welnotix.android | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${args[@]}" \
  -J "$OUT" --extra-packages "$extra" \
  -F target/resources.ap_
