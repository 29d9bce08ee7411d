#!/usr/bin/env bash
# Compile Android resources with aapt (v1, Debian package "aapt") against the API 29 framework
# resources (Debian package "android-framework-res"), merging the res/ of every unpacked AAR.
#
# Usage: aapt-package.sh <AndroidManifest.xml> <app res dir> <out resources.ap_> <out R.java dir> \
#                        <assets dir> <unpacked-aars dir>...
#   Each <unpacked-aars dir> holds one sub-directory per AAR (AndroidManifest.xml, res/, R.txt ...).
# Produces <out resources.ap_> (binary resources + compiled manifest, what Robolectric loads) and
# R.java for the app package plus every AAR package whose R.txt is non-empty (--extra-packages).
set -euo pipefail

manifest=$1 app_res=$2 out_apk=$3 out_java=$4 assets=$5
shift 5

AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "missing $FRAMEWORK_RES: apt-get install android-framework-res" >&2; exit 1; }

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n1)
res_args=(-S "$app_res")     # first -S wins on conflicts: the app overrides libraries
pkgs=(com.qq.e)               # the app's code reads com.qq.e.R as well
for aars in "$@"; do
  for d in "$aars"/*/; do
    d=${d%/}
    [ -d "$d/res" ] && res_args+=(-S "$d/res")
    # an AAR whose R.txt is non-empty has code that references <its package>.R
    if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
      if [ -n "$p" ] && [ "$p" != "$app_pkg" ]; then pkgs+=("$p"); fi
    fi
  done
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

rm -rf "$out_java"
mkdir -p "$out_java" "$(dirname "$out_apk")"
asset_args=()
[ -d "$assets" ] && asset_args=(-A "$assets")

set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$manifest" "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" \
  --extra-packages "$extra" \
  -J "$out_java" -F "$out_apk"
