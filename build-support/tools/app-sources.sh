#!/usr/bin/env bash
# Lays out the app's main sources for kotlinc: src/main/java and stubs/ (less stubs/server, which
# compiles with the tests), without the files named in build-support/exclude.txt (one path a line,
# relative to the repository root; '#' starts a comment). The list only shrinks: a file leaves it
# as soon as it compiles.
# Usage: app-sources.sh <repository root> <out dir>
set -euo pipefail
root=$1 out=$2
rm -rf "$out"
mkdir -p "$out"
cp -r "$root/src/main/java" "$out/main"
if [ -d "$root/stubs" ]; then
  cp -r "$root/stubs" "$out/stubs"
  rm -rf "$out/stubs/server"
fi
sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$root/build-support/exclude.txt" | while read -r f; do
  [ -n "$f" ] || continue
  case $f in
    src/main/java/*) rm -f "$out/main/${f#src/main/java/}" ;;
    stubs/*) rm -f "$out/stubs/${f#stubs/}" ;;
    *) echo "exclude.txt: not a source path: $f" >&2; exit 1 ;;
  esac
done
