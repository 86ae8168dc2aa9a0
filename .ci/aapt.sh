#!/usr/bin/env bash
# Unzips the AARs that Maven copied, puts their classes on the class path, and makes the R classes
# and the resource APK that Robolectric loads, with Debian's aapt.
# Args: AAR_DIR CLASSES_DIR R_DIR RESOURCE_APK FRAMEWORK_RES
set -euo pipefail
aars=$1 classes=$2 rdir=$3 apk=$4 framework=$5
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$classes" "$rdir"
res=() pkgs=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"; fi
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$classes"; fi
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  # androidx's resources clash with the support library's attributes: only their R packages are made
  case $(basename "$aar") in androidx.*) continue ;; esac
  if [ -d "$dir/res/values" ]; then res+=(-S "$dir/res"); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${res[@]}" \
  -A "$root/src/main/assets" \
  -I "$framework" \
  --extra-packages "$extra" \
  -J "$rdir" -F "$apk"
